package gui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import engine.SSActivity;

import game.Game;

import java.util.ArrayList;

import managers.WindowManager;

/**
 * A screen shown over the game. The layout is inflated into a full-screen frame (dimmed when
 * asked) that is added to the activity's content on show() and removed on hide(); visible windows
 * are registered with WindowManager under their class name.
 */
public abstract class Window {
	public enum AnimationStart { FROM_LEFT }
	public enum AnimationEnd { TO_RIGHT }

	private static final int DIM_COLOR = Color.argb(153, 0, 0, 0);
	private static Typeface font;

	private final int layoutResId;
	private final AnimationStart animationStart;
	private final AnimationEnd animationEnd;
	private final boolean dim;

	private FrameLayout frame;
	private View view;
	private volatile boolean shown = false;
	private final ArrayList<ImageView> dirtyViews = new ArrayList<ImageView>();

	public Window(int layoutResId, boolean dim) {
		this(layoutResId, null, null, dim);
	}

	public Window(int layoutResId, AnimationStart animationStart, AnimationEnd animationEnd, boolean dim) {
		this.layoutResId = layoutResId;
		this.animationStart = animationStart;
		this.animationEnd = animationEnd;
		this.dim = dim;
	}

	/** Finds the layout's views. Called by inflate(). */
	public abstract void getElements();

	/** Attaches the listeners. Called by inflate() after getElements(). */
	public abstract void addListeners();

	/**
	 * Inflates the layout with the activity's LayoutInflater into the window's frame, then calls
	 * getElements() and addListeners().
	 */
	public void inflate() {
		frame = new FrameLayout(SSActivity.instance);
		if (dim) {
			// A dimmed window also takes every tap that misses it.
			frame.setBackgroundColor(DIM_COLOR);
			frame.setClickable(true);
		}
		view = SSActivity.instance.getLayoutInflater().inflate(layoutResId, frame, false);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
			params.gravity = Gravity.CENTER;
		}
		// Taps on the window itself never reach the game below.
		view.setClickable(true);
		frame.addView(view, params);
		getElements();
		addListeners();
	}

	/** The inflated root of the layout. */
	public View getView() {
		return view;
	}

	public void show() {
		show(true);
	}

	public void showImmediatelyWithoutAnimation() {
		show(false);
	}

	private void show(final boolean animate) {
		if (shown) return;
		shown = true;
		WindowManager.add(this);
		Game.executeOnUiThread(new Runnable() {
			public void run() {
				// A hide() that came first wins.
				if (!shown || frame.getParent() != null) return;
				SSActivity.instance.addContentView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				if (animate) {
					Animation animation;
					if (animationStart == AnimationStart.FROM_LEFT) {
						animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
						animation.setDuration(300);
					} else {
						animation = new AlphaAnimation(0f, 1f);
						animation.setDuration(150);
					}
					frame.startAnimation(animation);
				}
			}
		});
	}

	public void hide() {
		if (!shown) return;
		shown = false;
		WindowManager.remove(this);
		Game.executeOnUiThread(new Runnable() {
			public void run() {
				// A show() that came later wins.
				if (shown || frame.getParent() == null) return;
				if (animationEnd == AnimationEnd.TO_RIGHT) {
					// The removed frame is still drawn by its parent until the slide ends.
					Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
					animation.setDuration(300);
					frame.startAnimation(animation);
				} else {
					frame.clearAnimation();
				}
				((ViewGroup) frame.getParent()).removeView(frame);
				// The bitmaps given to setDirtyBitmap are let go with the window.
				for (ImageView dirty : dirtyViews) {
					dirty.setImageDrawable(null);
				}
				dirtyViews.clear();
			}
		});
	}

	/** True when this is the top-most visible window. */
	public boolean hasFocus() {
		return WindowManager.hasFocus(getClass().getName());
	}

	/** Shows a bitmap made for this window; the view lets go of it when the window hides. */
	public void setDirtyBitmap(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		if (!dirtyViews.contains(imageView)) {
			dirtyViews.add(imageView);
		}
	}

	/** Gives every TextView in the tree the game's font. */
	public static void setCustomFontToAllTextViews(View view) {
		if (font == null) {
			font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		}
		if (view instanceof TextView) {
			((TextView) view).setTypeface(font);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setCustomFontToAllTextViews(group.getChildAt(i));
			}
		}
	}

	/** Detaches the drawables of a view tree and empties its groups so they can be collected. */
	public static void unbindDrawables(View view) {
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			// An AdapterView does not allow removeAllViews; its adapter owns the children.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
