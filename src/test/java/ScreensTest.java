/*
 * Drives the game's windows as a player would. Each test triggers a game event or taps a view,
 * lets the popup chain run through chain(), and checks which window is open, what its views show
 * and what the figures become. View lookups go through top(), which returns the shown view in the
 * highest layer, so an open window hides the HUD. Reward queues, several reward definitions and
 * the unlocked expansion cells are static and outlive one test. So freshRewards() saves the cells,
 * and drain(), run before and after each test, closes windows, empties queues, resets those
 * rewards and restores the cells.
 */
import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.soldarix.ciabasis.R;
import common.F;
import definitions.ExpansionDefinition;
import definitions.LevelDefinition;
import definitions.RewardDefinition;
import definitions.TutorialReward;
import engine.SSActivity;
import game.ExpansionBlock;
import game.Game;
import game.GameState;
import game.Grid;
import gui.*;
import gui.component.TwoWayGridView;
import interfaces.Buildable;
import java.util.function.BooleanSupplier;
import managers.ObjectManager;
import managers.RewardManager;
import managers.WindowManager;
import objects.DestinationForPassengers;
import objects.GridObject;
import objects.GuestFlight;
import objects.House;
import objects.Runway;
import objects.StaticUnit;
import objects.TrafficTower;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The screens and rules of the game, each as a player reaches it. */
public class ScreensTest extends GameTest {

	/**
	 * One saved copy per row of the static unlocked-cell table, taken before each test.
	 */
	private final int[][] expansions = new int[ExpansionDefinition.unlocked.length][];

	@Before
	public void freshRewards() {
		// Each row is cloned on its own; cloning only the outer array would share the rows and
		// save nothing.
		for (int i = 0; i < expansions.length; i++) expansions[i] = ExpansionDefinition.unlocked[i].clone();
		// Draining before the test clears windows and queues left by the game start or by an
		// earlier test.
		drain();
	}

	@After
	public void drain() {
		// Static: the reward windows' queues, the rewards used here, the bought expansions.
		do WindowManager.closeAll(); while (Reward.check() || MedalReward.check() || BuildingReward.check() || LevelUp.check() || AddCurrency.check());
		idle();
		for (String key : new String[] { TutorialReward.TUTORIAL_BUILD_RUNWAY, TutorialReward.TUTORIAL_BUILD_HOUSE,
				TutorialReward.TUTORIAL_COLLECT_TOURIST, TutorialReward.TUTORIAL_COMPLETE, RewardDefinition.SPEEDUP })
			RewardDefinition.get(key).reset();
		// Restores from a clone, so the saved copy stays unchanged if a later test edits the live
		// rows.
		for (int i = 0; i < expansions.length; i++) ExpansionDefinition.unlocked[i] = expansions[i].clone();
	}

	/** The shown view with the id in the top-most layer that has one (windows lie over the HUD). */
	private View top(int id) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Children of the content view are walked from last to first, because later children are
		// drawn over earlier ones.
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			View v = content.getChildAt(i).findViewById(id);
			if (v != null && v.isShown()) return v;
		}
		return null;
	}

	private String text(int id) {
		// Throws when no shown view has the id, which fails the test as well as an assertion
		// would.
		return ((TextView) top(id)).getText().toString();
	}

	private static void set(String property, Object value) {
		// Game state properties are stored as strings, so numbers are converted with
		// String.valueOf.
		SSActivity.dcm.setGameStateProperty(property, String.valueOf(value));
	}

	/** Two seconds of play: the popup chain of game.Tasks runs once. */
	private static void chain() {
		advance(2);
		tick();
	}

	private static <T extends StaticUnit> T build(T unit) {
		// Tries rows 30 to 63 and columns 20 to 55, row by row, and takes the first valid cell.
		for (int y = 30; y < 64; y++)
			for (int x = 20; x < 56; x++)
				if (unit.isValidLocation(x, y)) {
					unit.setCoordinates(x, y);
					unit.forceBuild();
					// Saving gives the unit a stored row like any unit built in play.
					unit.saveToDb();
					return unit;
				}
		throw new AssertionError("no room for " + unit.getKey());
	}

	private static GridObject unit(String key) {
		for (Buildable b : GameState.getUnits())
			if (key.equals(b.getKey())) return (GridObject) b;
		return null;
	}

	private void tapTile(int position) {
		TwoWayGridView grid = (TwoWayGridView) top(R.id.grid);
		// The adapter's view for that position is passed, with the position as the item id, as a
		// real tap would.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		idle();
	}

	/** A tap on the first visible expansion sign, as the engine hands it to the grid. */
	private static ExpansionBlock tapSign() {
		for (ExpansionBlock b : Grid.getBlocks())
			if (b.isSignVisible()) {
				// The click lands at the block's horizontal center and 2 pixels above its vertical
				// center; the grid must report it as handled.
				assertTrue(Game.grid.checkClick(b.getLeftCorner().x + ExpansionBlock.WIDTH / 2, b.getTopCorner().y + ExpansionBlock.HEIGHT / 2 - 2));
				return b;
			}
		return null;
	}

	@Test
	public void expansionSignSellsTheBlockForCashOrDiamonds() {
		ExpansionBlock block = tapSign();
		long cash = block.getCostCash();
		// The price is shown formatted by F.numberFormat. With too little cash, the cash button
		// opens the exchange instead.
		assertEquals(F.numberFormat(cash, false), text(R.id.buy_cash));
		assertEquals("250", text(R.id.buy_diamonds));
		tap(top(R.id.buy_cash));
		assertTrue(Exchange.isOpen());
		WindowManager.closeAll();
		// Adding exactly the price and buying leaves cash at 5000, which is what the player had
		// before.
		GameState.addCash(cash, false);
		assertSame(block, tapSign());
		tap(top(R.id.buy_cash));
		assertTrue(block.isUnlocked() && !block.isSignVisible() && !BuyLand.isOpen());
		assertEquals(5000, GameState.getAmountCash());

		// The next one for diamonds, short first: the bank. Each block bought so costs 50 more.
		block = tapSign();
		tap(top(R.id.buy_diamonds));
		assertTrue(GoToBank.isOpen());
		WindowManager.closeAll();
		// 225 plus the diamonds already held covers the 250 price, leaving 0 after the purchase.
		// The next block's price is then 250 + 50 = 300.
		GameState.addDiamonds(225);
		tapSign();
		tap(top(R.id.buy_diamonds));
		assertTrue(block.isUnlocked());
		assertEquals(0, GameState.getAmountDiamonds());
		assertEquals(300, block.getCostDiamonds());

		// After thirty blocks land costs 100 million, less the share of a block's invalid tiles.
		for (int i = 0; ExpansionDefinition.expansionsExecuted() < 30; i++) ExpansionDefinition.unlocked[i / 7][i % 7] = 1;
		for (ExpansionBlock b : Grid.getBlocks())
			assertTrue(b.getCostCash() + "", b.getCostCash() >= 0 && b.getCostCash() <= 100000000 && b.getCostCash() % 1000000 == 0);
	}

	@Test
	public void hangarWindowShowsTheFlyingPlane() {
		objects.Hangar hangar = (objects.Hangar) unit("hangar1");
		// The seeded hangar holds the seeded plane, which is still in the air.
		assertTrue(hangar.click());
		assertTrue(gui.Hangar.isOpen());
		assertEquals(activity.getString(R.string.hangar_flying, F.timeFormat(hangar.getAirplane().getArrivalTimeSecondsLeft())), text(R.id.text1));
		// No action button is shown while the plane flies.
		assertNull(top(R.id.button));
	}

	@Test
	public void shopTabsListTheirObjectsAndBuy() {
		ShopMenu.showType(ShopMenu.Type.HOUSES);
		idle();
		TwoWayGridView grid = (TwoWayGridView) top(R.id.grid);
		int houses = 0;
		for (String key : GridObject.HOUSE) if (ObjectManager.isAvailableForSale(key)) houses++;
		// The tab lists exactly the house keys that are for sale.
		assertEquals(houses, grid.getAdapter().getCount());
		tapTile(1);
		assertTrue(ConstructionOption.isOpen());
		assertEquals(GridObject.HOUSE[1], ConstructionOption.getActiveKey());
		WindowManager.closeAll();

		// An airplane short of cash: the exchange, and the plane is not kept.
		objects.Hangar hangar = build(new objects.Hangar(null, "hangar1", 1));
		set("cash", 100);
		ShopMenu.showType(ShopMenu.Type.AIRPLANE);
		idle();
		tapTile(0);
		assertTrue(Exchange.isOpen());
		assertNull(hangar.getAirplane());
		assertEquals(1, GameState.getOwnAirplanes().size());
	}

	@Test
	public void tutorialLeadsThroughItsRewardsToItsCompletion() {
		// The greeting is three pages, each shown by one chain run and closed by its button.
		for (int i = 0; i < 3; i++) {
			chain();
			assertTrue(Tutorial.isOpen());
			assertEquals(activity.getString(R.string.tutorial_welcome_title), text(R.id.title));
			tap(top(R.id.button));
		}
		// The tasks: build a runway, build a house (the HUD's build opens their shop tab); tourists wait for the house.
		String[] keys = { TutorialReward.TUTORIAL_BUILD_RUNWAY, TutorialReward.TUTORIAL_BUILD_HOUSE };
		ShopMenu.Type[] tabs = { ShopMenu.Type.AIRPORT, ShopMenu.Type.HOUSES };
		for (int i = 0; i < 2; i++) {
			chain();
			assertTrue(TutorialRewardProgress.isOpen());
			assertEquals(RewardDefinition.get(keys[i]).getName(), text(R.id.title));
			// The build button in the task window opens the shop tab for that task: airport for
			// the runway, houses for the house.
			tap(view(R.id.button_build));
			assertEquals(tabs[i], ShopMenu.getActiveType());
			WindowManager.closeAll();
		}
		chain();
		// With both tasks seen, a chain run opens nothing until the tasks progress.
		assertFalse(WindowManager.isAnyWindowVisible());

		long xp = GameState.getAmountXP(), diamonds = GameState.getAmountDiamonds();
		// Reporting a built runway and a built house meets both tasks without placing anything.
		RewardManager.objectBuilt(new Runway(null, "runway1", 1));
		RewardManager.objectBuilt(new House(null, "countryhouse", 1));
		chain();
		assertEquals(RewardDefinition.get(TutorialReward.TUTORIAL_COLLECT_TOURIST).getName(), text(R.id.title));
		tap(top(R.id.close));
		RewardManager.touristPointsCollected();
		// Four reward windows follow, each paid when its button is tapped.
		for (int i = 0; i < 4; i++) {
			chain();
			assertTrue(Reward.isOpen());
			tap(top(R.id.button));
		}
		assertTrue(Tutorial.isFinished());
		// XP grows by 3 × 10 + 100 = 130 and diamonds by 10 over those rewards.
		assertEquals(xp + 3 * 10 + 100, GameState.getAmountXP());
		assertEquals(diamonds + 10, GameState.getAmountDiamonds());
		assertTrue(Tutorial.isOpen());
		assertEquals(activity.getString(R.string.tutorial_completed_title), text(R.id.title));
	}

	@Test
	public void reachedRewardMedalAndLandmarkShowTheirWindowsAndPayOnce() {
		set("tutorialFinished", 1);
		long cash = GameState.getAmountCash(), xp = GameState.getAmountXP();
		// Two speedups complete the speedup reward, which pays 500 cash and 20 XP.
		RewardManager.speedUpExecuted();
		RewardManager.speedUpExecuted();
		chain();
		assertEquals(activity.getString(R.string.reward_completed), text(R.id.title));
		tap(top(R.id.button));
		assertEquals(cash + 500, GameState.getAmountCash());
		assertEquals(xp + 20, GameState.getAmountXP());

		DestinationForPassengers rome = new DestinationForPassengers("rome");
		// Two bronze medals for rome open a medal window worth 200 XP, then a window for the
		// unlocked stonehenge landmark.
		RewardManager.addBronzeMedal(rome);
		RewardManager.addBronzeMedal(rome);
		chain();
		assertTrue(MedalReward.isOpen());
		tap(top(R.id.button));
		assertEquals(xp + 20 + 200, GameState.getAmountXP());
		chain();
		assertTrue(BuildingReward.isOpen());
		assertEquals(activity.getString(R.string.landmark_unlocked, activity.getString(R.string.stonehenge)), text(R.id.text1));
		// Its button opens the shop on the landmark tab.
		tap(top(R.id.button));
		idle();
		assertEquals(ShopMenu.Type.LANDMARK, ShopMenu.getActiveType());
		WindowManager.closeAll();
		// Nothing is left queued, and cash still shows only the first payment, so each reward paid
		// once.
		assertFalse(Reward.check() || MedalReward.check() || BuildingReward.check());
		assertEquals(cash + 500, GameState.getAmountCash());
	}

	@Test
	public void rewardListOpensEachRewardsProgress() {
		// the greeting, while the quests bar shows the rewards; then the tutorial's tasks are listed
		for (int i = 0; i < 3; i++) {
			chain();
			tap(top(R.id.button));
		}
		tap(view(R.id.button_rewards));
		ViewGroup items = (ViewGroup) top(R.id.reward_list_items);
		// One row for each reward that is sorted and visible.
		assertEquals(RewardDefinition.getAllSortedAndVisible().size(), items.getChildCount());
		RewardDefinition runway = RewardDefinition.get(TutorialReward.TUTORIAL_BUILD_RUNWAY), speedup = RewardDefinition.get(RewardDefinition.SPEEDUP);
		for (int i = 0; i < items.getChildCount(); i++) {
			String title = ((TextView) items.getChildAt(i).findViewById(R.id.title)).getText().toString();
			if (title.equals(runway.getName()) || title.equals(speedup.getName())) {
				tap(items.getChildAt(i));
				// A tutorial task opens its own progress window, and a plain reward opens the
				// general one; both start at 0/1.
				assertTrue(title, title.equals(runway.getName()) ? TutorialRewardProgress.isOpen() : RewardProgress.isOpen());
				assertEquals("0/1", text(R.id.reward_progress_text));
				// Closing the progress window leaves the list open below it.
				tap(top(R.id.close));
				assertTrue(RewardList.isOpen());
			}
		}
		assertTrue(runway.isShown() && speedup.isShown());
	}

	@Test
	public void videoRewardPaysUpToItsCapPerTwoHours() {
		set("tutorialFinished", 1);
		long diamonds = GameState.getAmountDiamonds();
		// Each ad pays 13 diamonds. The fifth within two hours queues nothing, so the total stays
		// at 4 × 13 = 52.
		for (int i = 1; i <= 6; i++) {
			// Once more than two hours have passed, the sixth pays again: 52 + 13 = 65.
			if (i == 6) advance(2 * 3600 + 1);
			tap(view(R.id.button_video));
			tap(top(R.id.window_dialog_ok));
			assertEquals("video " + i, i != 5, Reward.check());
			if (i != 5) tap(top(R.id.button));
			assertEquals("video " + i, diamonds + 13 * Math.min(i, 4) + (i == 6 ? 13 : 0), GameState.getAmountDiamonds());
		}
	}

	@Test
	public void settingsTurnPushNotificationsOffAndOn() {
		tap(view(R.id.button_settings));
		assertEquals(activity.getString(R.string.settings_push_on), text(R.id.button));
		// The same button switches the setting each time, and its label shows the state it will
		// set next.
		tap(top(R.id.button));
		assertFalse(Game.getAlarm().pushNotificationsEnabled());
		assertEquals(activity.getString(R.string.settings_push_off), text(R.id.button));
		tap(top(R.id.button));
		assertTrue(Game.getAlarm().pushNotificationsEnabled());
	}

	@Test
	public void leaderboardAndSocialListsShowTheirItems() {
		GameState.addXP(1234);
		Leaderboard.open();
		// The title shows the score formatted like the HUD's figures.
		assertEquals(activity.getString(R.string.leaderboard_your_score, F.numberFormat(GameState.getAmountXP(), false)), text(R.id.title));
		WindowManager.closeAll();

		Bundle extras = new Bundle();
		extras.putString("name", "Tom");
		extras.putString("message", "Hi");
		extras.putString("gift", "plane");
		SSActivity.dcm.storeMessage(extras);
		SSActivity.dcm.storeGift(extras);
		tap(view(R.id.button_social));
		// The count in the button label drops from 1 to 0 once the message list has been opened.
		assertEquals(activity.getString(R.string.social_messages) + " (1)", text(R.id.social_messages));
		tap(top(R.id.social_messages));
		assertEquals("Tom: Hi", firstRow());
		WindowManager.closeAll();
		SspMenu.open();
		assertEquals(activity.getString(R.string.social_messages) + " (0)", text(R.id.social_messages));
		tap(top(R.id.social_gifts));
		// The gift row names its sender.
		assertEquals(activity.getString(R.string.social_you_received_a_plane_from, "Tom"), firstRow());
	}

	private String firstRow() {
		return ((TextView) ((ViewGroup) top(R.id.social_list_items)).getChildAt(0)).getText().toString();
	}

	@Test
	public void popupChainShowsEachPopupWhenDueAndOnce() {
		set("tutorialFinished", 1);
		final Bundle gift = new Bundle();
		gift.putString("name", "Tom");
		gift.putString("gift", "plane");
		// Each action makes one popup due; it is paired with the check at the same index in the
		// array below.
		Runnable[] due = {
			() -> set("server.message", "News"),
			() -> AddCurrency.diamondsPurchased(25),
			() -> SSActivity.dcm.storeGift(gift),
			() -> set("server.sale", "item:hotel1,20991231235959"),
			() -> set("server.gamesPromotion", "Games"),
			() -> set("server.promotion", "Promo"),
			() -> set("totalMinutesPlayed", 30),
			() -> GameState.addXP(LevelDefinition.getMaxXP()),
		};
		BooleanSupplier[] open = { SpecialNotification::isOpen, AddCurrency::isOpen, FriendReward::isOpen, ItemSaleNotification::isOpen,
				SparkSocGames::isOpen, SparkSocPromo::isOpen, RateGame::isOpen, MaxedOut::isOpen };
		chain();
		// A first chain run with nothing due must open nothing.
		assertFalse(WindowManager.isAnyWindowVisible());
		long cash = GameState.getAmountCash();
		for (int i = 0; i < due.length; i++) {
			due[i].run();
			chain();
			assertTrue("case " + i, open[i].getAsBoolean());
			// The currency window and the maxed-out window are closed with button_ok; the others
			// use button.
			tap(top(i == 1 || i == 7 ? R.id.button_ok : R.id.button));
			// Accepting the plane gift adds 1000 cash.
			if (i == 2) assertEquals("the gift paid", cash + 1000, GameState.getAmountCash());
			WindowManager.closeAll();
			chain();
			// Once shown and closed, the popup must not open again on the next chain run.
			assertFalse("again " + i, open[i].getAsBoolean());
			WindowManager.closeAll();
		}
	}
}
