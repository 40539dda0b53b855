/*
 * Keeps a static list of reward definitions that callers fill with addToList and empty with
 * clearList, and shows it as a dimmed window with one row per reward. open() creates and inflates
 * the single instance when none is kept, builds the rows from the list and then shows the window.
 * hide() drops the instance, so the next open() inflates the window again. Tapping a row opens the
 * matching progress window over the list.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import definitions.RewardDefinition;
import definitions.TutorialReward;

import game.Game;

import java.util.ArrayList;

import managers.WindowManager;

/**
 * List of the visible rewards (filled by the HUD with addToList); a tap opens the reward's
 * progress window over the list.
 */
public class RewardList extends Window
{
	private static RewardList instance;
	/**
	 * Static, so it outlives the window; the rows show the list as it was at the last open(), and
	 * a reward added twice gets two rows.
	 */
	private static ArrayList<RewardDefinition> list = new ArrayList<RewardDefinition>();

	private LinearLayout items;
	private View close;

	private RewardList() { super(R.layout.reward_list, true); }

	public static void addToList(RewardDefinition reward)
	{
		list.add(reward);
	}

	public static void clearList()
	{
		list.clear();
	}

	public static void open()
	{
		if (!isOpen())
		{
			checkInstance();
			// The rows are built before show(), so the window appears already filled.
			instance.update();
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
			instance = new RewardList();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(RewardList.class.getName()));
	}

	private void update()
	{
		items.removeAllViews();
		for (final RewardDefinition reward : list)
		{
			View item = Game.instance.inflate(R.layout.reward_list_item);
			((ImageView) item.findViewById(R.id.image)).setImageBitmap(reward.getSmallBitmap());
			((TextView) item.findViewById(R.id.title)).setText(reward.getName());
			((TextView) item.findViewById(R.id.reward_progress_text)).setText(reward.getProgressAsString());
			Window.setCustomFontToAllTextViews(item);
			item.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Only the top-most window reacts, so row taps are ignored while a progress
					// window lies over the list.
					if (hasFocus())
					{
						if (reward instanceof TutorialReward) TutorialRewardProgress.open((TutorialReward) reward);
						else RewardProgress.open(reward);
					}
				}
			});
			items.addView(item);
		}
	}

	@Override
	public void getElements()
	{
		View view = getView();
		items = (LinearLayout) view.findViewById(R.id.reward_list_items);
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
