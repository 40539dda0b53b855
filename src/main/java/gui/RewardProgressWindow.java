/*
 * Base of the reward progress windows: it inflates the shared layout, finds its views and wires
 * the close button, and showProgress fills the name, bar, progress text and next-level pay from a
 * reward definition. Subclasses call getElements() through super to get these views, then fill
 * image and text themselves, which is why those two fields are package-visible.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import definitions.RewardDefinition;

import engine.GameActivity;

/**
 * What RewardProgress and TutorialRewardProgress share: the reward_progress layout with the
 * reward's name, progress bar, what the next level pays and a close button.
 */
abstract class RewardProgressWindow extends Window
{
	ImageView image;
	private TextView title;
	TextView text;
	private ProgressBar bar;
	private TextView progress;
	private TextView pays;
	private View close;

	RewardProgressWindow(boolean dim) { super(R.layout.reward_progress, dim); }

	/** Shows the reward's name, progress and next-level pay. */
	void showProgress(RewardDefinition reward)
	{
		title.setText(reward.getName());
		bar.setProgress(reward.getProgressRelative(100));
		progress.setText(reward.getProgressAsString());
		// The pay line passes the next level's cash, diamonds and XP through Reward.amounts into
		// the reward_pays string.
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
	}

	@Override
	public void addListeners()
	{
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// hasFocus stops a tap from closing this window while another window lies above
				// it.
				if (hasFocus()) hide();
			}
		});
	}
}
