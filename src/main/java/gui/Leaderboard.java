/*
 * Shows the player's score, taken as the current XP, in a single-instance window. Each open() also
 * submits that XP to the games service, so every viewing sends the latest value. The window closes
 * only through its cancel button.
 */
package gui;

import android.view.View;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import engine.GameActivity;

import game.GameState;

import games.GamesService;

import gui.component.Button;

import managers.WindowManager;

/**
 * Leaderboard window: submits the player's score (XP) to the games service and shows it. Single
 * instance, cleared on hide.
 */
public class Leaderboard extends Window {
	private static Leaderboard instance;

	private TextView score;
	private Button close;

	private Leaderboard() {
		super(R.layout.leaderboard, true);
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

	public static void checkInstance() {
		if (instance == null) {
			instance = new Leaderboard();
			instance.inflate();
		}
	}

	public static boolean isOpen() {
		return instance != null && WindowManager.isVisible(Leaderboard.class.getName());
	}

	@Override
	public void getElements() {
		View view = getView();
		// The score is written into the layout's title view.
		score = (TextView) view.findViewById(R.id.title);
		close = (Button) view.findViewById(R.id.button_cancel);
	}

	@Override
	public void addListeners() {
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus())
					hide();
			}
		});
	}

	private void update() {
		long xp = GameState.getAmountXP();
		// Submitted before the text is set, on every opening, even when the value has not changed
		// since the last one.
		GamesService.submitScore(xp);
		score.setText(GameActivity.instance.getResources().getString(R.string.leaderboard_your_score, F.numberFormat(xp, false)));
	}
}
