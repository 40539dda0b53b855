package gui;

import android.view.View;

import com.soldarix.ciabasis.R;

import definitions.TutorialReward;

import managers.WindowManager;

/**
 * One tutorial task: the character who gives it, its name, description, progress and what it
 * pays. It does not dim the game, so the HUD button the task points at stays usable.
 */
public class TutorialRewardProgress extends RewardProgressWindow
{
	private static TutorialRewardProgress instance;

	private TutorialReward reward;

	private TutorialRewardProgress() { super(false); }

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
		text.setText(reward.getDescription());
		showProgress(reward);
	}

	@Override
	public void getElements()
	{
		super.getElements();
		getView().findViewById(R.id.button).setVisibility(View.GONE);
	}
}
