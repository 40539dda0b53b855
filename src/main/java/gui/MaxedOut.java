package gui;

import android.view.View;

import com.soldarix.ciabasis.R;

import definitions.LevelDefinition;

import engine.GameActivity;

import gui.component.Button;

import managers.WindowManager;

/**
 * Tells the player once that the top level is reached. Whether it was shown is kept in the game
 * state, so it appears only once per game. Single instance, cleared on hide.
 */
public class MaxedOut extends Window {
	private static MaxedOut instance;
	private static final String SHOWN_PROPERTY = "maxedOutShown";

	private Button ok;

	private MaxedOut() {
		super(R.layout.maxed_out, true);
	}

	public static void recheck() {
		if (LevelDefinition.isMaxedOut() && GameActivity.dcm.getGameStateProperty(SHOWN_PROPERTY) == null) {
			GameActivity.dcm.setGameStateProperty(SHOWN_PROPERTY, 1);
			open();
		}
	}

	public static void open() {
		if (!isOpen()) {
			checkInstance();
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

	public static void checkInstance() {
		if (instance == null) {
			instance = new MaxedOut();
			instance.inflate();
		}
	}

	public static boolean isOpen() {
		return instance != null && WindowManager.isVisible(MaxedOut.class.getName());
	}

	@Override
	public void getElements() {
		ok = (Button) getView().findViewById(R.id.button_ok);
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
