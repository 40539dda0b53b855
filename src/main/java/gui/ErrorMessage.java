/*
 * Shows a text message in a single window with an OK button. show() hands its work to
 * Game.executeOnUiThread, so the views are touched there. If the window is already up,
 * checkInstance() keeps that instance, so only its text changes.
 */
package gui;

import android.view.View;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import game.Game;

import gui.component.Button;

import managers.WindowManager;

/**
 * A short message with an OK button that closes it. A second message replaces the text of an open
 * one.
 */
public class ErrorMessage extends Window {
	private static ErrorMessage instance;

	private TextView text;
	private Button ok;

	private ErrorMessage() {
		super(R.layout.error_message, true);
	}

	public static void show(final String message) {
		Game.executeOnUiThread(new Runnable() {
			public void run() {
				checkInstance();
				instance.text.setText(message);
				instance.show();
			}
		});
	}

	public static void close() {
		if (instance != null)
			instance.hide();
	}

	@Override
	public void hide() {
		super.hide();
		// Cleared so the next show() inflates a new window instead of reusing a hidden one.
		instance = null;
	}

	public static void checkInstance() {
		if (instance == null) {
			instance = new ErrorMessage();
			instance.inflate();
		}
	}

	public static boolean isOpen() {
		return instance != null && WindowManager.isVisible(ErrorMessage.class.getName());
	}

	@Override
	public void getElements() {
		View view = getView();
		text = (TextView) view.findViewById(R.id.error_message_text);
		ok = (Button) view.findViewById(R.id.error_message_ok);
	}

	@Override
	public void addListeners() {
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus())
					hide();
			}
		});
	}
}
