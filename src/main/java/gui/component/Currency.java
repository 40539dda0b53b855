package gui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One currency of the HUD: an icon, then a bar (progress 0..10000) with the value written on it,
 * and a "+" mark for a currency that can be bought.
 */
public class Currency extends LinearLayout {
	private ImageView icon;
	private ProgressBar bar;
	private TextView value;
	private TextView plus;

	public Currency(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		int iconSize = dp(28);
		icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

		FrameLayout holder = new FrameLayout(context);
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setIndeterminate(false);
		bar.setMax(10000);
		holder.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		value = new TextView(context);
		value.setGravity(Gravity.CENTER);
		value.setTextColor(Color.WHITE);
		value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		value.setSingleLine(true);
		holder.addView(value, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(0, dp(24), 1f);
		holderParams.leftMargin = dp(2);
		addView(holder, holderParams);

		plus = new TextView(context);
		plus.setText("+");
		plus.setTextColor(Color.WHITE);
		plus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		plus.setVisibility(View.GONE);
		addView(plus, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @param value		the text on the bar
	 * @param progress	0..10000 of a full bar, or -1 for no bar
	 * @param iconResId	drawable of the icon, or -1 for no icon
	 * @param buyable	shows the "+" mark of a currency that can be bought
	 */
	public void setValue(String value, int progress, int iconResId, boolean buyable) {
		// a bar given a value shows (the HUD hides the cargo bar while it has none)
		setVisibility(View.VISIBLE);
		this.value.setText(value);
		if (progress < 0) {
			bar.setVisibility(View.INVISIBLE);
		} else {
			bar.setVisibility(View.VISIBLE);
			bar.setProgress(Math.min(progress, 10000));
		}
		if (iconResId == -1) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(iconResId);
		}
		plus.setVisibility(buyable ? View.VISIBLE : View.GONE);
	}

	public void setTextColor(int color) {
		value.setTextColor(color);
		plus.setTextColor(color);
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
