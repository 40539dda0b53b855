/*
 * Shows one reward definition in the shared reward-progress layout as a dimmed, single-instance
 * window, with an extra button when the reward supplies both a button text and a listener. open()
 * stores the reward, fills the views, shows the window and then marks the reward as shown. hide()
 * drops the instance and then calls the reward's onHide().
 */
package gui;

import android.view.View;

import com.soldarix.ciabasis.R;

import definitions.RewardDefinition;

import gui.component.Button;

import managers.WindowManager;

/**
 * One reward: its name, progress and what the next level pays, with the reward's own button when
 * it has one (e.g. "watch a video").
 */
public class RewardProgress extends RewardProgressWindow
{
	private static RewardProgress instance;

	private RewardDefinition reward;
	private Button button;

	private RewardProgress() { super(true); }

	public static void open(RewardDefinition reward)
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
		reward.onHide();
	}

	private static void checkInstance()
	{
		if (instance == null)
		{
			instance = new RewardProgress();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(RewardProgress.class.getName()));
	}

	private void update()
	{
		setDirtyBitmap(image, reward.getBitmap());
		text.setVisibility(View.GONE);
		showProgress(reward);
		final View.OnClickListener listener = reward.getButtonListener();
		// The button needs both a text and a listener; without either one it is hidden.
		if (reward.getButtonText() == null || listener == null)
		{
			button.setVisibility(View.GONE);
		}
		else
		{
			button.setText(reward.getButtonText());
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (hasFocus())
					{
						// The window is hidden before the reward's listener runs, so that action
						// starts with this window closed.
						hide();
						listener.onClick(v);
					}
				}
			});
		}
	}

	@Override
	public void getElements()
	{
		super.getElements();
		button = (Button) getView().findViewById(R.id.button);
	}
}
