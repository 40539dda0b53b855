package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import definitions.RewardDefinition;
import definitions.TutorialReward;

import engine.GameActivity;

import game.Game;

import gui.component.Button;

import managers.WindowManager;

/**
 * The tutorial: on a fresh game the characters greet the player one window after the other
 * (game state "tutorialStep"), then the tutorial rewards lead: check() opens each tutorial task
 * not yet shown. The tutorial is finished once its completion reward is (game state
 * "tutorialFinished"). The same character window shows other short messages (showSimple).
 */
public class Tutorial extends Window
{
	private static final String STEP = "tutorialStep";
	private static final String FINISHED = "tutorialFinished";
	/* the greeting windows: who speaks and what */
	private static final Game.Character[] GREETING_CHARACTERS = { Game.Character.SARAH, Game.Character.TOM, Game.Character.ALEX };
	private static final int[] GREETING_TEXTS = { R.string.tutorial_welcome_1, R.string.tutorial_welcome_2, R.string.tutorial_welcome_3 };

	private static Tutorial instance;

	/* the greeting step shown, or -1 for any other message */
	private int step = -1;
	private ImageView image;
	private TextView title;
	private TextView text;
	private Button ok;

	private Tutorial() { super(R.layout.message_window, true); }

	/**
	 * Shows a character's message; a width above 0 limits the text to that many dp.
	 */
	public static void showAsWindow(Game.Character character, String title, String text, int width)
	{
		if (!isOpen())
		{
			checkInstance();
			instance.image.setImageResource(character.getTallResId());
			instance.title.setText(title);
			instance.text.setText(text);
			if (width > 0)
			{
				instance.text.setMaxWidth((int) (width * GameActivity.instance.getResources().getDisplayMetrics().density));
			}
			instance.show();
		}
	}

	public static void showSimple(Game.Character character, String title, String text)
	{
		showAsWindow(character, title, text, 0);
	}

	public static void close()
	{
		if (instance != null) instance.hide();
	}

	@Override
	public void hide()
	{
		super.hide();
		if (step >= 0)
		{
			GameActivity.dcm.setGameStateProperty(STEP, step + 1);
			RewardDefinition.availabilityChanged();
		}
		instance = null;
	}

	private static void checkInstance()
	{
		if (instance == null)
		{
			instance = new Tutorial();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(Tutorial.class.getName()));
	}

	private static int getStep()
	{
		return F.toInt(GameActivity.dcm.getGameStateProperty(STEP), 0);
	}

	/**
	 * The tutorial rewards are offered once the greeting is over.
	 */
	public static boolean showRewards()
	{
		return getStep() >= GREETING_TEXTS.length || isFinished();
	}

	public static boolean isFinished()
	{
		if (F.toInt(GameActivity.dcm.getGameStateProperty(FINISHED), 0) == 1) return true;
		TutorialReward completion = TutorialReward.getTutorialCompletionReward();
		if (completion != null && completion.isFinished())
		{
			GameActivity.dcm.setGameStateProperty(FINISHED, 1);
			return true;
		}
		return false;
	}

	/**
	 * Shows the next greeting, or the next tutorial task not yet shown, when no window is open.
	 * Returns whether a tutorial window is showing.
	 */
	public static boolean check()
	{
		if (isOpen() || TutorialRewardProgress.isOpen()) return true;
		if (isFinished() || WindowManager.isAnyWindowVisible()) return false;

		int step = getStep();
		if (step < GREETING_TEXTS.length)
		{
			showSimple(GREETING_CHARACTERS[step],
					GameActivity.instance.getResources().getString(R.string.tutorial_welcome_title),
					GameActivity.instance.getResources().getString(GREETING_TEXTS[step]));
			instance.step = step;
			return true;
		}
		// The completion task is left to the player: its window ends the tutorial when collected.
		for (RewardDefinition reward : RewardDefinition.getAll())
		{
			if (reward instanceof TutorialReward && !reward.isShown()
					&& reward != TutorialReward.getTutorialCompletionReward())
			{
				TutorialRewardProgress.open((TutorialReward) reward);
				return true;
			}
		}
		return false;
	}

	@Override
	public void getElements()
	{
		View view = getView();
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		text = (TextView) view.findViewById(R.id.text1);
		ok = (Button) view.findViewById(R.id.button);
		view.findViewById(R.id.close).setVisibility(View.GONE);
	}

	@Override
	public void addListeners()
	{
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus()) hide();
			}
		});
	}
}
