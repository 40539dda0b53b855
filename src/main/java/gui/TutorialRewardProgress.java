package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import definitions.TutorialReward;

import engine.GameActivity;

import managers.WindowManager;

/**
 * One tutorial task: the character who gives it, its name, description, progress and what it
 * pays. It does not dim the game, so the HUD button the task points at stays usable.
 */
public class TutorialRewardProgress extends Window
{
	private static TutorialRewardProgress instance;

	private TutorialReward reward;
	private ImageView image;
	private TextView title;
	private TextView text;
	private ProgressBar bar;
	private TextView progress;
	private TextView pays;
	private View close;

	private TutorialRewardProgress() { super(R.layout.reward_progress, false); }

	public static void open(TutorialReward reward)
	{
		if (!isOpen())
		{
			checkInstance();
			instance.reward = reward;
			instance.update();
			instance.show();
			reward.setShown(true);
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
		// The completion reward's onHide() announces the end of the tutorial, so a task is told only
		// once it is finished (normally Reward tells it when the task is collected).
		if (reward.isFinished()) reward.onHide();
	}

	private static void checkInstance()
	{
		if (instance == null)
		{
			instance = new TutorialRewardProgress();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(TutorialRewardProgress.class.getName()));
	}

	private void update()
	{
		image.setImageResource(reward.getCharacterImageResource());
		title.setText(reward.getName());
		text.setText(reward.getDescription());
		bar.setProgress(reward.getProgressRelative(100));
		progress.setText(reward.getProgressAsString());
		pays.setText(GameActivity.instance.getResources().getString(R.string.reward_pays,
				Reward.amounts(reward.getNextLevelCash(), reward.getNextLevelDiamonds(), reward.getNextLevelXP())));
	}

	@Override
	public void getElements()
	{
		View view = getView();
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		text = (TextView) view.findViewById(R.id.text1);
		bar = (ProgressBar) view.findViewById(R.id.reward_progress_bar);
		progress = (TextView) view.findViewById(R.id.reward_progress_text);
		pays = (TextView) view.findViewById(R.id.reward_pays);
		close = view.findViewById(R.id.close);
		view.findViewById(R.id.button).setVisibility(View.GONE);
	}

	@Override
	public void addListeners()
	{
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus()) hide();
			}
		});
	}
}
