package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import definitions.RewardDefinition;

import engine.GameActivity;

import gui.component.Button;

import managers.WindowManager;

/**
 * One reward: its name, progress and what the next level pays, with the reward's own button when
 * it has one (e.g. "watch a video").
 */
public class RewardProgress extends Window
{
	private static RewardProgress instance;

	private RewardDefinition reward;
	private ImageView image;
	private TextView title;
	private TextView text;
	private ProgressBar bar;
	private TextView progress;
	private TextView pays;
	private Button button;
	private View close;

	private RewardProgress() { super(R.layout.reward_progress, true); }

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
		title.setText(reward.getName());
		text.setVisibility(View.GONE);
		bar.setProgress(reward.getProgressRelative(100));
		progress.setText(reward.getProgressAsString());
		pays.setText(GameActivity.instance.getResources().getString(R.string.reward_pays,
				Reward.amounts(reward.getNextLevelCash(), reward.getNextLevelDiamonds(), reward.getNextLevelXP())));
		final View.OnClickListener listener = reward.getButtonListener();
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
		View view = getView();
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		text = (TextView) view.findViewById(R.id.text1);
		bar = (ProgressBar) view.findViewById(R.id.reward_progress_bar);
		progress = (TextView) view.findViewById(R.id.reward_progress_text);
		pays = (TextView) view.findViewById(R.id.reward_pays);
		button = (Button) view.findViewById(R.id.button);
		close = view.findViewById(R.id.close);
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
