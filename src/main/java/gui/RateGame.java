/*
 * Asks the player once for a rating in the app store. check() opens the window only when no window
 * is visible, the "rateGameAsked" flag is not 1, and at least 30 minutes have been played. It sets
 * the flag before showing, so closing the window also counts as asked. The rate button hides the
 * window, opens the store page for this app's package and tracks the click.
 */
package gui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import engine.GameActivity;

import game.Game;

import gui.component.Button;

import managers.WindowManager;

/**
 * Asks once, after enough play, for a rating in the app store (game state "rateGameAsked").
 */
public class RateGame extends Window
{
	private static final String ASKED = "rateGameAsked";
	/**
	 * Compared with the total minutes played, so 29 minutes still returns false and 30 allows the
	 * question.
	 */
	private static final int MINUTES_PLAYED_BEFORE_ASKING = 30;

	private static RateGame instance;

	private ImageView image;
	private TextView title;
	private TextView text;
	private Button rate;
	private View close;

	private RateGame() { super(R.layout.message_window, true); }

	public static boolean check()
	{
		// A missing flag reads as 0 through F.toInt's default, so a new game counts as not yet
		// asked.
		if (WindowManager.isAnyWindowVisible() || F.toInt(GameActivity.dcm.getGameStateProperty(ASKED), 0) == 1
				|| Game.getTotalMinutesPlayedStatic() < MINUTES_PLAYED_BEFORE_ASKING) return false;
		// The flag is stored before opening, so the question comes once whatever the player
		// answers.
		GameActivity.dcm.setGameStateProperty(ASKED, 1);
		open();
		return true;
	}

	public static void open()
	{
		if (!isOpen())
		{
			checkInstance();
			instance.show();
		}
	}

	public static void close()
	{
		if (instance != null) instance.hide();
	}

	@Override
	public void hide()
	{
		super.hide();
		instance = null;
	}

	private static void checkInstance()
	{
		if (instance == null)
		{
			instance = new RateGame();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(RateGame.class.getName()));
	}

	@Override
	public void getElements()
	{
		View view = getView();
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		text = (TextView) view.findViewById(R.id.text1);
		rate = (Button) view.findViewById(R.id.button);
		close = view.findViewById(R.id.close);
	}

	@Override
	public void addListeners()
	{
		// The content is fixed, so it is set once with the listeners rather than on each opening.
		image.setImageResource(Game.Character.SARAH.getTallResId());
		title.setText(R.string.rate_game_title);
		text.setText(R.string.rate_game_text);
		rate.setText(R.string.rate_game_button);
		rate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus())
				{
					hide();
					// A market: URI built from this app's package name opens the store listing of
					// this app.
					GameActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + GameActivity.instance.getPackageName())));
					GameActivity.trackClickEvent("Rate game button");
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus()) hide();
			}
		});
	}
}
