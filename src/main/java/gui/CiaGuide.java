package gui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import engine.SSActivity;

import game.Game;

/**
 * The guide: a character with a speech bubble (a text and an optional icon) at the bottom of the
 * screen, one at a time; a new one replaces the shown one. It is no window: it neither takes the
 * focus nor counts as a visible window, and taps beside it reach the game. A tap on the bubble
 * closes it unless it was shown with closable false; a guide shown with showForced is not
 * replaced by show(..), only by another showForced or close().
 */
public class CiaGuide {
	private static Activity activity;
	private static View view;
	private static ImageView character;
	private static ImageView icon;
	private static TextView text;
	private static boolean forced = false;

	public static void show(Game.Character character, String text) {
		show(character, null, text, true, false);
	}

	public static void show(Game.Character character, String text, boolean closable) {
		show(character, null, text, closable, false);
	}

	public static void show(Game.Character character, Integer iconResId, String text) {
		show(character, iconResId, text, true, false);
	}

	public static void showForced(Game.Character character, String text) {
		show(character, null, text, true, true);
	}

	private static void show(final Game.Character who, final Integer iconResId, final String message, final boolean closable, final boolean force) {
		Game.executeOnUiThread(new Runnable() {
			public void run() {
				if (forced && !force && isShown()) return;
				forced = force;
				// The bubble belongs to the running activity.
				if (view == null || activity != SSActivity.instance) {
					activity = SSActivity.instance;
					view = activity.getLayoutInflater().inflate(R.layout.cia_guide, null);
					character = (ImageView) view.findViewById(R.id.cia_guide_character);
					icon = (ImageView) view.findViewById(R.id.cia_guide_icon);
					text = (TextView) view.findViewById(R.id.cia_guide_text);
				}
				character.setImageResource(who.getTallResId());
				if (iconResId != null) {
					icon.setImageResource(iconResId.intValue());
					icon.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.GONE);
				}
				text.setText(message);
				View bubble = view.findViewById(R.id.cia_guide_bubble);
				if (closable) {
					bubble.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							close();
						}
					});
				} else {
					bubble.setOnClickListener(null);
					bubble.setClickable(false);
				}
				if (view.getParent() == null) {
					activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
				} else {
					view.bringToFront();
				}
			}
		});
	}

	public static void close() {
		Game.executeOnUiThread(new Runnable() {
			public void run() {
				forced = false;
				if (isShown()) {
					((ViewGroup) view.getParent()).removeView(view);
				}
			}
		});
	}

	/** True while the bubble is on the screen. */
	private static boolean isShown() {
		return view != null && view.getParent() != null;
	}
}
