/*
 * Dimmed single-instance window with a push-notification toggle and a close button. The toggle
 * flips the setting on the game's alarm and then relabels itself from the new state; open() sets
 * the same label before showing.
 */
package gui;

import android.view.View;

import com.soldarix.ciabasis.R;

import engine.GameActivity;

import game.Game;

import gui.component.Button;

import managers.WindowManager;

/**
 * Settings window: push notifications on/off through the game's alarm, and Close. Single
 * instance, cleared on hide.
 */
public class Settings extends Window {
	private static Settings instance;

	private Button pushNotifications;
	private Button close;

	private Settings() {
		super(R.layout.settings, true);
	}

	public static void open() {
		if (!isOpen()) {
			checkInstance();
			instance.update();
			instance.show();
		}
	}

	public static void close() {
		if (instance != null)
			instance.hide();
	}

	@Override
	public void hide() {
		super.hide();
		instance = null;
	}

	/**
	 * Public, unlike the other windows' versions; it only creates and inflates the instance and
	 * does not show it.
	 */
	public static void checkInstance() {
		if (instance == null) {
			instance = new Settings();
			instance.inflate();
		}
	}

	public static boolean isOpen() {
		// This needs both a kept instance and a visible registration in WindowManager.
		return instance != null && WindowManager.isVisible(Settings.class.getName());
	}

	@Override
	public void getElements() {
		View view = getView();
		pushNotifications = (Button) view.findViewById(R.id.button);
		close = (Button) view.findViewById(R.id.button_cancel);
	}

	@Override
	public void addListeners() {
		pushNotifications.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus()) {
					Game.getAlarm().togglePushNotifications();
					// The button is relabelled after the toggle, so its text matches the new
					// state.
					update();
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus())
					hide();
			}
		});
	}

	private void update() {
		pushNotifications.setText(GameActivity.instance.getResources().getString(
				Game.getAlarm().pushNotificationsEnabled() ? R.string.settings_push_on : R.string.settings_push_off));
	}
}
