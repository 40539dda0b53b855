package gui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text has a dark outline (a tight shadow) so it reads on any picture.
 */
public class TextStrokeView extends TextView {
	public TextStrokeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShadowLayer(2f, 1f, 1f, Color.BLACK);
	}

	/** Draws a line through the text, e.g. for an old price. */
	public void setStrikeThrough(boolean strike) {
		if (strike) {
			setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}
}
