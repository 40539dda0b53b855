/*
 * Defines the tutorial's step rewards, each tied to a guide character, plus one completion reward
 * that counts finished steps. getAll builds the steps in order and makes the tourist step require
 * the house step. It then creates the completion reward, whose required value is the number of
 * steps built before it. When a step first gets a value, setCurrentValue calls plusOne on that
 * shared completion reward, so getAll must run before any step value changes. While shown, a step
 * points the player at a HUD button and a shop tab; hiding the completion reward opens a closing
 * tutorial window.
 */
package definitions;

import com.soldarix.ciabasis.R;

import engine.GameActivity;

import game.Game;

import gui.HUD;
import gui.ShopMenu;
import gui.Tutorial;

import java.util.ArrayList;

public class TutorialReward extends RewardDefinition {

	// As for now tutorial is hardcoded and will consist of following rewards:
	// TUTORIAL_BUILD_RUNWAY for Tom
	// TUTORIAL_BUILD_HOUSE for Alex
	// TUTORIAL_COLLECT_TOURIST for Alex
	// TUTORIAL_COMPLETE for Sarah

	public static final String TUTORIAL_BUILD_RUNWAY = "TUTORIAL_BUILD_RUNWAY";
	public static final String TUTORIAL_COMPLETE = "TUTORIAL_COMPLETE";
	public static final String TUTORIAL_BUILD_HOUSE = "TUTORIAL_BUILD_HOUSE";
	public static final String TUTORIAL_COLLECT_TOURIST = "TUTORIAL_COLLECT_TOURIST";

	/**
	 * Set only by getAll and null until it runs; the step rewards feed it through setCurrentValue.
	 */
	private static TutorialReward tutorialCompletionReward;

	private Game.Character character;
	private int descriptionResId;
	private HUD.ButtonType hudButtonToRequestAttention;

	public TutorialReward(final Game.Character character, final String key, final int stringResId,
			final int descriptionResId, final HUD.ButtonType hudButtonToRequestAttention, final int requiredValue,
			final int cashReward, final int diamondsReward, final int xpReward) {

		// The level table has a single level of {required value, cash, diamonds, xp}. The icon is
		// resolved statically because instance fields are not yet set at this point.
		super(key, stringResId, false, key, getImageResource(character), new long[][] { { requiredValue, cashReward,
				diamondsReward, xpReward } });

		this.character = character;
		this.descriptionResId = descriptionResId;
		this.hudButtonToRequestAttention = hudButtonToRequestAttention;
	}

	public TutorialReward(final Game.Character character, final String key, final int stringResId,
			final int descriptionResId) {
		// Plain step: no HUD hint, completed by a value of 1, paying 10 xp and no cash or
		// diamonds.
		this(character, key, stringResId, descriptionResId, null, 1, 0, 0, 10);
	}

	public TutorialReward(final Game.Character character, final String key, final int stringResId,
			final int descriptionResId, final RewardDefinition... rewardToFinishFirst) {
		this(character, key, stringResId, descriptionResId);
		// A call without prerequisites passes an empty, non-null array, so setRewardToFinishFirst
		// is still called; only an explicit null skips it.
		if (rewardToFinishFirst != null) {
			setRewardToFinishFirst(rewardToFinishFirst);
		}
	}

	public TutorialReward(final Game.Character character, final String key, final int stringResId,
			final int descriptionResId, final HUD.ButtonType hudButtonToRequestAttention,
			final RewardDefinition... rewardToFinishFirst) {
		this(character, key, stringResId, descriptionResId, rewardToFinishFirst);
		// Assigned after delegation because the chained constructors pass a null HUD button.
		this.hudButtonToRequestAttention = hudButtonToRequestAttention;
	}

	public String getDescription() {
		return GameActivity.instance.getResources().getString(descriptionResId);
	}

	@Override
	public boolean isAvailable() {
		// Tutorial rewards stay unavailable while the tutorial is not showing rewards, whatever
		// the base class decides.
		if (!Tutorial.showRewards()) {
			return false;
		}

		return super.isAvailable();
	}

	@Override
	public void onHide() {
		// Only the completion reward reacts to being hidden, by opening a closing window narrated
		// by Sarah.
		if (getKey().equals(TUTORIAL_COMPLETE)) {
			Tutorial.showAsWindow(Game.Character.SARAH,
					GameActivity.instance.getResources().getString(R.string.tutorial_completed_title),
					GameActivity.instance.getResources().getString(R.string.tutorial_completed), 600);
		}
	}

	@Override
	public void setShown(final boolean isShown) {
		// Hints are applied only when the reward becomes visible; hiding just falls through to the
		// base class.
		if (isShown) {
			if (hudButtonToRequestAttention != null) {
				HUD.requestAttention(hudButtonToRequestAttention);
			}

			if (getKey().equals(TUTORIAL_BUILD_RUNWAY)) {
				ShopMenu.setType(ShopMenu.Type.AIRPORT);
			}
			if (getKey().equals(TUTORIAL_BUILD_HOUSE)) {
				ShopMenu.setType(ShopMenu.Type.HOUSES);
			}

		}
		super.setShown(isShown);
	}

	@Override
	public void setCurrentValue(final long newValue) {
		// The completion reward takes every value as given. A step accepts a value only while its
		// current value is 0, and then calls plusOne on the completion reward, so later updates to
		// an already-set step are dropped and do not count again.
		if (equals(tutorialCompletionReward)) {
			super.setCurrentValue(newValue);
		} else if (getCurrentValue() == 0) {
			super.setCurrentValue(newValue);
			tutorialCompletionReward.plusOne();
		}
	}

	private static int getImageResource(Game.Character character) {
		// Any character other than Alex or Tom, including null, gets Sarah's image;
		// getCharacterImageResource uses the same fallback.
		if (character == Game.Character.ALEX) {
			return R.drawable.character_alex_head;
		} else if (character == Game.Character.TOM) {
			return R.drawable.character_tom_head;
		} else {
			return R.drawable.character_sarah_head;
		}
	}

	public int getCharacterImageResource() {
		if (character == Game.Character.ALEX) {
			return R.drawable.character_alex_tall;
		} else if (character == Game.Character.TOM) {
			return R.drawable.character_tom_tall;
		} else {
			return R.drawable.character_sarah_tall;
		}
	}

	public static TutorialReward getTutorialCompletionReward() {
		return tutorialCompletionReward;
	}

	public static ArrayList<RewardDefinition> getAll() {
		ArrayList<RewardDefinition> rewards = new ArrayList<RewardDefinition>();

		rewards.add(new TutorialReward(Game.Character.TOM, TUTORIAL_BUILD_RUNWAY,
				R.string.reward_build_a_runway, R.string.reward_build_a_runway_description, HUD.ButtonType.BUILD));
		rewards.add(new TutorialReward(Game.Character.ALEX, TUTORIAL_BUILD_HOUSE,
				R.string.reward_build_a_house, R.string.reward_build_a_house_description, HUD.ButtonType.BUILD));
		// The tourist step lists the house step, the last one added so far, as its prerequisite.
		rewards.add(new TutorialReward(Game.Character.ALEX, TUTORIAL_COLLECT_TOURIST,
				R.string.reward_collect_tourist_points, R.string.reward_collect_tourist_points_description, rewards
						.get(rewards.size() - 1)));

		// The required value is rewards.size(), 3 here, so the target follows the number of steps
		// added above; the reward pays 10 diamonds and 100 xp and has no HUD hint.
		tutorialCompletionReward = new TutorialReward(Game.Character.SARAH, TUTORIAL_COMPLETE,
				R.string.reward_complete_the_tutorial, R.string.reward_complete_the_tutorial_description, null, rewards
						.size(), 0, 10, 100) {
			@Override
			public boolean isVisibleInRewardsListWindow() {
				return isAvailable();
			}
		};
		rewards.add(tutorialCompletionReward);

		return rewards;
	}

}
