package gui.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The game's button: a plain android Button, used from the layouts.
 */
public class Button extends android.widget.Button {
	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
