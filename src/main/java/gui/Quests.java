/*
 * A horizontal strip of quest icons built from the sorted reward definitions, with an optional
 * video-ad icon placed first. update picks the keys to show and rebuilds the child views only when
 * that key list differs from the one shown last. The last list is held in a static field shared by
 * every strip, and clear empties it so the next update rebuilds. Icon taps open the matching
 * progress window, but only while no other window is visible.
 */
package gui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldarix.ciabasis.R;

import definitions.RewardDefinition;
import definitions.TutorialReward;

import engine.GameActivity;
import engine.SSActivity;

import game.Game;

import java.util.ArrayList;

import managers.AdManager;
import managers.ResourceManager;
import managers.WindowManager;

public class Quests extends LinearLayout
{
	/**
	 * Keys currently displayed, in order, including "videoReward" when the video icon is shown.
	 */
	private static ArrayList<String> shownKeys = new ArrayList<String>();

	public Quests(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Quests(final Context context){
		super(context);
	}
	
	public static void clear()
	{
		shownKeys.clear();
	}
	
	/**************************************************************************
	 * Remove/Add children
	 **************************************************************************/
	public void update()
	{
		// Returns before shownKeys is touched, so the next update still compares against the
		// previous list.
		if(SSActivity.isLoadingscreenVisible()) return;
		final ArrayList<String> keys = new ArrayList<String>();
		
		ArrayList<RewardDefinition> rewardsSorted = RewardDefinition.getAllSorted();
		
		boolean isVideoAdAvailable = (Tutorial.isFinished() && AdManager.isVideoAvailable());
		if (isVideoAdAvailable) keys.add("videoReward");
		// Example: on a phone with video, "videoReward" plus 5 rewards makes 6 keys. On a tablet
		// with video it is "videoReward" plus 6. Without video there are 6 rewards.
		final int maxSize = (isVideoAdAvailable && GameActivity.isTablet()) ? 7 : 6;

		for (RewardDefinition re : rewardsSorted)
		{
			if (keys.size() < maxSize)
			{
				keys.add(re.getKey());
			}
			else break;
		}

		// if something is different update
		if (isDifferent(keys, shownKeys))
		{
			shownKeys = keys;
			
			removeAllViews();
			
			// video reward as the first reward
			if (isVideoAdAvailable) 
			{
				final View view = Game.instance.inflate(R.layout.quest);
				ImageView image = (ImageView) view.findViewById(R.id.quest_image);
				ImageView exclamation = (ImageView) view.findViewById(R.id.quest_exclamationmark);
				image.setImageBitmap(ResourceManager.getBitmapUnscaled("images/rewards/small/incentivized_video.png"));
				exclamation.setVisibility(View.VISIBLE);
				view.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						if (!WindowManager.isAnyWindowVisible())
						{
							if (AdManager.isVideoAvailable()) AdManager.showVideo(null);
							GameActivity.trackClickEvent("Video quest icon");
						}
					}
				});
				addView(view);
			}
			
			//regular reward
			for (int i = 0; i < shownKeys.size(); i++)
			{
				// Keys for which RewardDefinition.get returns null get no icon here; the video
				// icon was added separately above.
				final RewardDefinition reward = RewardDefinition.get(shownKeys.get(i));
				if (reward != null)
				{
					final View view = Game.instance.inflate(R.layout.quest);
					ImageView image = (ImageView) view.findViewById(R.id.quest_image);
					ImageView exclamation = (ImageView) view.findViewById(R.id.quest_exclamationmark);
					image.setImageBitmap(reward.getSmallBitmap());
					exclamation.setVisibility(reward.isShown() ? View.GONE : View.VISIBLE);
					view.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							if (!WindowManager.isAnyWindowVisible())
							{
								// A reward that is neither a tutorial reward nor available opens
								// nothing. Instead, a refresh of the strip is posted to the
								// handler, to run after this click is handled.
								if (reward instanceof TutorialReward) TutorialRewardProgress.open((TutorialReward) reward);
								else if (reward.isAvailable()) RewardProgress.open(reward);
								else new Handler().post(new Runnable() { public void run() { update(); } } );						
							}
						}
					});
					
					addView(view);
				}
			}
		}
		
		
	}
	
	/**
	 * Compares by position and ignores case. A null list, a different length or any mismatched
	 * entry counts as different.
	 */
	private static boolean isDifferent(ArrayList<String> rewards1, ArrayList<String> rewards2)
	{
		if (rewards1 == null || rewards2 == null) return true;
		if (rewards1.size() != rewards2.size()) return true;
		for (int i = 0; i < rewards1.size(); i++)
			if (!rewards1.get(i).equalsIgnoreCase(rewards2.get(i))) return true;
		return false;
	}
}
