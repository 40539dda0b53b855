/*
 * A repeatable reward for watching video ads pays 13 diamonds per completed video and caps how
 * many are granted in each time window. The constructor reads the window length and the cap from
 * API properties. The window start and the count are kept in game state, so they persist across
 * instances. Each setCurrentValue call that moves the reward to a new level records one grant and
 * then resets the reward. The reward is offered only after the tutorial, below the cap, and while
 * an ad video is ready.
 */
package definitions;

import android.view.View;

import com.soldarix.ciabasis.R;

import common.F;

import engine.GameActivity;
import engine.SSActivity;

import gui.Tutorial;

import java.util.Iterator;

import managers.AdManager;

public class VideoAdReward extends RewardDefinition {

	// max rewards per MAX_HOURS
	private static int MAX_REWARDS = 4;
	/**
	 * Defaults that are replaced by API properties whenever an instance is built; because they are
	 * static, the values of the last instance built apply to every limit check.
	 */
	private static int MAX_HOURS = 2;

	public static VideoAdReward get() {
		// Makes sure the reward list exists, then returns the first VideoAdReward in it, or null
		// if there is none.
		createAll();
		VideoAdReward result = null;
		for (RewardDefinition rewardDefinition : all) {
			if (rewardDefinition instanceof VideoAdReward) {
				result = (VideoAdReward) rewardDefinition;
				break;
			}
		}
		return result;
	}

	public VideoAdReward() {
		super("WATCH_VIDEOS", R.plurals.reward_watch_videos, true, "watchVideos", "incentivized_video.png",
				new long[][] { { 1, 0, 0, 0, 0 } });

		reset();

		MAX_HOURS = F.toInt(SSActivity.dcm.getApiProperty("video_rewards_timespan_hours"), MAX_HOURS);
		MAX_REWARDS = F.toInt(SSActivity.dcm.getApiProperty("video_rewards_max"), MAX_REWARDS);
		// Runs after the window length is loaded, so an expired window is judged with the
		// configured value.
		timeCheck();
	}

	private static void timeCheck() {
		final long timeNow = F.getYYYYMMDDHHSS();
		final long timeDb = F.toLong(SSActivity.dcm.getGameStateProperty("timeVideoRewardCheck"), 0);

		// Fixed window: if no start is stored, or more than MAX_HOURS hours have passed since it
		// (7200 seconds by default), a new window starts now and the count returns to zero.
		if (timeDb == 0 || F.getSecondsDiff(timeDb, timeNow) > MAX_HOURS * 3600) {
			F.debug("** reset video reward limit");
			SSActivity.dcm.setGameStateProperty("timeVideoRewardCheck", timeNow);
			SSActivity.dcm.setGameStateProperty("videoRewardsReceived", 0);
		}
	}

	private static int getRewardsReceived() {
		// Checks the window first, so a count from an expired window reads as 0.
		timeCheck();
		return F.toInt(SSActivity.dcm.getGameStateProperty("videoRewardsReceived"), 0);
	}

	private static void addRewardReceived() {
		final int received = getRewardsReceived();
		SSActivity.dcm.setGameStateProperty("videoRewardsReceived", received + 1);
	}

	@Override
	public void setCurrentValue(final long newValue) {
		// Level and reward amounts are captured before the update, because a level change after it
		// is what marks a completed video.
		int level = super.getCurrentLevel();
		final long cashReward = getCashReward(level);
		final long xpReward = getXpReward(level);
		super.setCurrentValue(newValue);
		if (level != super.getCurrentLevel()) {
			addRewardReceived();
			if (cashReward > 0) {
				GameActivity.trackCashProfitEvent("Video Reward", cashReward);
			}
			if (xpReward > 0) {
				GameActivity.trackXpProfitEvent("Video Reward", xpReward);
			}
		}
		// Always resets afterwards, so the next video can trigger the reward again.
		super.reset();
	}

	@Override
	public long getCashReward(final int level) {
		return 0;
	}

	@Override
	public long getNextLevelDiamonds() {
		return 13;
	}

	@Override
	public long getDiamondReward(int level) {
		return 13;
	}

	@Override
	public long getXpReward(final int level) {
		return 0;
	}

	@Override
	public boolean isVisibleInRewardsListWindow() {
		return false;
	}

	@Override
	public String getButtonText() {
		// Both button getters return null while no ad video is ready.
		if (!AdManager.isVideoAvailable()) {
			return null;
		}
		return GameActivity.instance.getString(R.string.click_to_watch_video);
	}

	@Override
	public View.OnClickListener getButtonListener() {
		if (!AdManager.isVideoAvailable()) {
			return null;
		}
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdManager.showVideo(null);
				GameActivity.trackClickEvent("Watch video button");
			}
		};
	}

	@Override
	public boolean isAvailable() {
		// All three conditions must hold, and the received count is checked against the current
		// window on every call.
		return Tutorial.isFinished() && getRewardsReceived() < MAX_REWARDS && AdManager.isVideoAvailable();
	}
}
