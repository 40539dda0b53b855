/*
 * Drives the running game activity by tapping HUD and window views, then checks the activity's
 * mode, which windows are open, the shown texts and the game state's currencies. The private
 * helpers read views and state: top searches the content layers from the last one added down, text
 * reads a TextView found that way, set writes a game-state property as text, and close shuts every
 * window. The exchange and dialog tests trace amounts from a starting balance of 5000 cash, 25
 * diamonds and 100 fuel. After each test, drain keeps closing windows until no reward, medal,
 * building or level-up window reports one waiting, because those queues outlive a single test.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import data.DataCollection;

import engine.SSActivity;
import engine.SSActivity.Mode;

import game.GameState;

import gui.*;
import gui.component.TwoWayGridView;

import managers.WindowManager;

import objects.DestinationForCargo;
import objects.DestinationForPassengers;
import objects.StaticUnit;

import org.junit.After;
import org.junit.Test;

/** The HUD, the window framework and the game's screens, each as the player reaches it. */
public class WindowsTest extends GameTest {

	/** The shown view with the id in the top-most layer that has one (windows lie over the HUD). */
	private View top(int id) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The last child is the most recently added layer, so when a window and the HUD both hold
		// the id, the window's view is found first.
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			View v = content.getChildAt(i).findViewById(id);
			// Only a shown view counts, so a hidden copy in an upper layer falls through to a
			// lower one. Null means no layer shows the id, which tests check with assertNull to
			// prove a view is gone.
			if (v != null && v.isShown()) return v;
		}
		return null;
	}

	private String text(int id) {
		// Fails with a ClassCastException if the found view is not a TextView, and with a
		// NullPointerException if no layer shows the id.
		return ((TextView) top(id)).getText().toString();
	}

	private static void set(String property, Object value) {
		// String.valueOf lets callers pass ints and longs alike; set("xp", 100000000) stores the
		// text "100000000".
		SSActivity.dcm.setGameStateProperty(property, String.valueOf(value));
	}

	private static long cash() {
		return GameState.getAmountCash();
	}

	private static long diamonds() {
		return GameState.getAmountDiamonds();
	}

	private static void close() {
		WindowManager.closeAll();
		idle();
	}

	@After
	public void drain() {
		// The reward windows' queues are static (a video watched here queues one): leave none behind.
		do WindowManager.closeAll(); while (Reward.check() || MedalReward.check() || BuildingReward.check() || LevelUp.check());
		idle();
	}

	@Test
	public void hudModeButtonsSwitchTheModeAndConfirmIcons() {
		tap(view(R.id.button_road));
		assertEquals(Mode.BUILD_TRACK, activity.getMode());
		// In track-building mode the OK button takes the build button's place, and cancel swaps
		// them back.
		assertEquals(View.VISIBLE, view(R.id.button_ok).getVisibility());
		assertEquals(View.GONE, view(R.id.button_build).getVisibility());
		tap(view(R.id.button_cancel));
		assertEquals(Mode.DEFAULT, activity.getMode());
		assertEquals(View.GONE, view(R.id.button_ok).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.button_build).getVisibility());

		tap(view(R.id.button_demolish));
		assertEquals(Mode.DESTROY, activity.getMode());
		// OK returns destroy mode to default, just as cancel does for track building.
		tap(view(R.id.button_ok));
		assertEquals(Mode.DEFAULT, activity.getMode());

		tap(view(R.id.button_relocate));
		assertEquals(Mode.RELOCATE, activity.getMode());
		tap(view(R.id.button_ok));
		assertEquals(Mode.DEFAULT, activity.getMode());
		assertEquals(View.VISIBLE, view(R.id.button_relocate).getVisibility());
	}

	@Test
	public void hudButtonsOpenTheirWindows() {
		set("tutorialFinished", 1);
		// The two arrays pair by index. The market, cash and diamond buttons at indices 5 to 7
		// open the shop.
		int[] buttons = { R.id.button_build, R.id.button_rewards, R.id.button_social, R.id.button_settings, R.id.leaderboard,
				R.id.button_market, R.id.cash, R.id.diamonds };
		Class<?>[] windows = { ShopMenu.class, RewardList.class, SspMenu.class, Settings.class, Leaderboard.class,
				ShopMenu.class, ShopMenu.class, ShopMenu.class };
		for (int i = 0; i < buttons.length; i++) {
			tap(view(buttons[i]));
			assertTrue(windows[i].getSimpleName(), WindowManager.isVisible(windows[i].getName()));
			// For indices 0 to 4 the expected type is MAIN, which the four windows other than the
			// shop also leave in place.
			assertEquals(i > 4 ? ShopMenu.Type.SHOP : ShopMenu.Type.MAIN, ShopMenu.getActiveType());
			// Every HUD button waits while a window is open.
			tap(view(R.id.button_settings));
			// Settings counts as open only at index 3, where the settings button itself opened it.
			// Elsewhere the second tap must not open it over the first window.
			assertEquals(i == 3, Settings.isOpen());
			close();
		}
	}

	@Test
	public void hudLinkButtonsOpenTheBrowser() {
		tap(view(R.id.button_facebook));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(SSActivity.string("FACEBOOK_URL_SPARKSOC"), intent.getDataString());
		// The twitter button is hidden in this version; its link still opens.
		tap(view(R.id.button_twitter));
		assertEquals(SSActivity.string("TWITTER_URL"), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void shopMenuTabsBackAndClose() {
		tap(view(R.id.button_build));
		int[] options = { R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5, R.id.option6, R.id.option7, R.id.option8 };
		int[] titles = { R.string.shop_title, R.string.shop_airport, R.string.shop_airplanes, R.string.shop_houses,
				R.string.shop_accomodations, R.string.shop_attractions, R.string.shop_decorations, R.string.shop_landmarks };
		for (int i = 0; i < options.length; i++) {
			tap(top(options[i]));
			// Option i maps to Type.values()[i + 1]. The enum must therefore list MAIN first,
			// followed by the eight tabs in the order of option1 to option8.
			assertEquals(ShopMenu.Type.values()[i + 1], ShopMenu.getActiveType());
			assertEquals(activity.getString(titles[i]), text(R.id.title));
			assertTrue(((TwoWayGridView) top(R.id.grid)).getChildCount() > 0);
			tap(top(R.id.button_back));
			assertEquals(ShopMenu.Type.MAIN, ShopMenu.getActiveType());
			// Back removes the item grid, so no shown layer still has the id.
			assertNull(top(R.id.grid));
		}
		tap(top(R.id.close_shopmenu));
		assertFalse(ShopMenu.isOpen());
	}

	@Test
	public void constructionOptionRefusesWithoutMedalsHangarRoomOrDiamonds() {
		// A landmark needs medals; the option waits under the message.
		ConstructionOption.open("stonehenge");
		// OK on a landmark without medals opens a Tutorial message over the option and takes
		// focus, and closing the message gives the focus back.
		tap(top(R.id.button_ok));
		assertTrue(Tutorial.isOpen());
		assertFalse(WindowManager.hasFocus(ConstructionOption.class.getName()));
		Tutorial.close();
		assertTrue(WindowManager.hasFocus(ConstructionOption.class.getName()));
		close();
		// The tower at level 0 allows two hangars.
		DataCollection.Record record = new DataCollection.Record();
		record.setValue("key", "hangar1");
		record.setValue("gridX", "32");
		record.setValue("gridY", "32");
		// The hangar is added to the game state directly from a record, so no construction flow or
		// payment runs.
		GameState.addUnit(managers.ObjectManager.getObject(3, record));
		ConstructionOption.open("hangar1");
		tap(top(R.id.button_ok));
		assertEquals(activity.getString(R.string.need_to_upgrade_traffic_tower_to_build_more_hangars), text(R.id.error_message_text));
		close();
		set("xp", 100000000);
		set("diamonds", 5);
		ConstructionOption.open("hotel_on_water_1");
		tap(top(R.id.button_ok));
		assertTrue(GoToBank.isOpen());
		assertNull(GameState.getDraggingObject());
	}

	@Test
	public void constructionOptionStartsPlacingOverAClosedShop() {
		tap(view(R.id.button_build));
		ConstructionOption.open("hotel1");
		tap(top(R.id.button_ok));
		// An affordable option closes every window, including the shop opened before it, and
		// starts dragging the unit.
		assertFalse(WindowManager.isAnyWindowVisible());
		assertEquals("hotel1", ((StaticUnit) GameState.getDraggingObject()).getKey());
		assertEquals(View.VISIBLE, view(R.id.button_mirror).getVisibility());
		assertEquals(View.GONE, view(R.id.button_build).getVisibility());
		assertEquals(activity.getString(R.string.guide_building_drag_to_empty_space), text(R.id.cia_guide_text));
	}

	@Test
	public void exchangeTradesEachCurrency() {
		// Cash costs diamonds, 800 cash a diamond at least; fuel 48 a diamond.
		Runnable[] offers = {
			() -> Exchange.show(Exchange.Currency.CASH, 1600),
			() -> Exchange.show(Exchange.Currency.FUEL, 96),
			() -> Exchange.show(Exchange.Currency.TOURISTPOINTS, 46),
			() -> Exchange.showPassengersNeeded(new DestinationForPassengers("rome")),
			() -> Exchange.showCargoNeeded(DestinationForCargo.getList().get(0)) };
		// Each row holds cash and then diamonds. 1600 cash costs 2 diamonds (5000+1600=6600,
		// 25-2=23), 96 fuel 2 more (21), 46 tourist points 2000 cash (4600), passengers 300 (4300)
		// and cargo 900 (3400).
		long[][] after = { { 6600, 23 }, { 6600, 21 }, { 4600, 21 }, { 4300, 21 }, { 3400, 21 } };
		for (int i = 0; i < offers.length; i++) {
			offers[i].run();
			idle();
			tap(top(R.id.exchange_ok));
			assertFalse(Exchange.isOpen());
			assertEquals(after[i][0], cash());
			assertEquals(after[i][1], diamonds());
		}
		assertEquals(196, GameState.getAmountFuel());
		assertEquals(46, GameState.getTouristPoints());
		assertEquals(10, GameState.getPassengers());
		assertEquals(30, GameState.getAmountCargo());
		// Only the missing cargo is bought, for its share of the flight's cash.
		GameState.substractCargo(10);
		offers[4].run();
		idle();
		tap(top(R.id.exchange_ok));
		// After removing 10 of 30 cargo, only 10 is bought, a third of 30, for a third of 900
		// cash: 3400-300=3100.
		assertEquals(3100, cash());
		assertEquals(30, GameState.getAmountCargo());
	}

	@Test
	public void exchangeShortOfCashOffersCashThenTheShop() {
		set("cash", 500);
		Exchange.show(Exchange.Currency.TOURISTPOINTS, 46);
		idle();
		tap(top(R.id.exchange_ok));
		assertEquals(activity.getString(R.string.you_need_more_cash), text(R.id.exchange_title));
		// 500 cash against a 2000 cash cost leaves a shortfall of 1500, which is the amount
		// offered.
		assertEquals("1500", text(R.id.exchange_output_value));
		set("diamonds", 0);
		// With no diamonds the missing cash cannot be exchanged, so OK leads to the shop's SHOP
		// tab and no tourist points are credited.
		tap(top(R.id.exchange_ok));
		assertFalse(Exchange.isOpen());
		assertTrue(ShopMenu.isOpen());
		assertEquals(ShopMenu.Type.SHOP, ShopMenu.getActiveType());
		assertEquals(0, GameState.getTouristPoints());
	}

	@Test
	public void dialogExchangeSwapsTheShownAmounts() {
		DialogExchange.open(Exchange.Currency.DIAMONDS, 10, Exchange.Currency.CASH, 8000);
		assertEquals(F.numberFormat(8000, false), text(R.id.currency2_value));
		tap(top(R.id.dialog_ok));
		assertFalse(DialogExchange.isOpen());
		// 10 diamonds are traded for 8000 cash: 25-10=15 diamonds and 5000+8000=13000 cash.
		assertEquals(15, diamonds());
		assertEquals(13000, cash());
		assertEquals(activity.getString(R.string.cash_added, F.numberFormat(8000, false)), text(R.id.error_message_text));
		close();
		DialogExchange.open(Exchange.Currency.CASH, 2000, Exchange.Currency.TOURISTPOINTS, 50);
		tap(top(R.id.dialog_cancel));
		assertFalse(DialogExchange.isOpen());
		// Cancel trades nothing, so cash stays at 13000.
		assertEquals(13000, cash());
	}

	@Test
	public void goToBankClosesOrLeadsToTheShop() {
		GoToBank.open(5);
		tap(top(R.id.close));
		assertFalse(GoToBank.isOpen());
		ConstructionOption.open("hotel1");
		GoToBank.open(5);
		tap(top(R.id.button_bank));
		assertFalse(GoToBank.isOpen());
		assertFalse(ConstructionOption.isOpen());
		assertTrue(ShopMenu.isOpen());
		assertEquals(ShopMenu.Type.SHOP, ShopMenu.getActiveType());
	}

	@Test
	public void dailyRewardPaysTheStreak() {
		// The check looks at most every 30 s (a static timer that an earlier test may have armed).
		advance(24 * 3600);
		set("tutorialFinished", 1);
		set("totalMinutesPlayed", 6);
		set("DAILY_REWARD_DAYS", 6);
		set("DAILY_REWARD_NEXT_TIMESTAMP", F.getYYYYMMDDHHSS(-3600));
		// Six days recorded and a due time an hour past make this day 7 of the streak.
		assertTrue(DailyReward.check());
		// Day 7 is the second of the second round: 500 fuel and a quarter more.
		assertEquals("625", text(R.id.daily_reward_currency_amount));
		assertEquals(5, ((ViewGroup) top(R.id.daily_reward_items)).getChildCount());
		// The 625 fuel from the reward is added to 100: 100+625=725.
		assertEquals(725, GameState.getAmountFuel());
		tap(top(R.id.daily_reward_thank_you));
		assertFalse(DailyReward.isOpen());
		advance(31);
		// 31 seconds pass the check's 30 s spacing, but the next reward is not yet due.
		assertFalse(DailyReward.check());
		// A missed day starts the streak again.
		advance(31);
		set("DAILY_REWARD_NEXT_TIMESTAMP", F.getYYYYMMDDHHSS(-30 * 3600));
		// A due time 30 hours past counts as a missed day, so the streak restarts at 1 and pays
		// 200 fuel (725 to 925).
		assertTrue(DailyReward.check());
		assertEquals(925, GameState.getAmountFuel());
		assertEquals("1", SSActivity.dcm.getGameStateProperty("DAILY_REWARD_DAYS"));
	}

	@Test
	public void levelUpIgnoresTapsInItsFirstMoments() throws InterruptedException {
		GameState.addXP(150);
		assertTrue(LevelUp.check());
		// Taps in the first 1.5 s do not close it.
		tap(top(R.id.close_message));
		assertTrue(LevelUp.isOpen());
		// A real sleep of 1.6 s is used to pass the 1.5 s guard.
		Thread.sleep(1600);
		tap(top(R.id.close_message));
		assertFalse(LevelUp.isOpen());
	}

	@Test
	public void saleNotificationShowsTheRunningSale() {
		set("server.sale", "diamonds,20991231235959");
		// An end far in the future keeps the sale running; GameServer reads this game-state
		// property only when the system property "server.sale" is unset.
		game.Game.hud.update();
		idle();
		assertEquals(View.VISIBLE, view(R.id.sale_timeleft).getVisibility());
		assertTrue(SaleNotification.check());
		idle();
		assertEquals(ShopMenu.Type.SHOP, ShopMenu.getActiveType());
		close();
		// Not again within five minutes.
		assertFalse(SaleNotification.check());
		set("server.sale", "expansion,20991231235959");
		// A sale of another type shows at once, even within the five minutes.
		assertTrue(SaleNotification.check());
		assertEquals(activity.getString(R.string.sale_expansions), text(R.id.header));
		tap(top(R.id.button));
		assertFalse(SaleNotification.isOpen());
	}

	@Test
	public void questsLeadToTheVideoAndTheRewards() {
		set("tutorialFinished", 1);
		game.Game.hud.update(true);
		idle();
		ViewGroup quests = view(R.id.quests);
		tap(quests.getChildAt(0));
		// The first quest plays the rewarded video, which the game state counts in
		// videoRewardsReceived.
		assertEquals("1", SSActivity.dcm.getGameStateProperty("videoRewardsReceived"));
		tap(quests.getChildAt(1));
		assertTrue(RewardProgress.isOpen() || TutorialRewardProgress.isOpen());
	}

	@Test
	public void guestFlightListOpensWithItsGuide() {
		GuestFlightList.open();
		assertNotNull(((android.widget.GridView) top(R.id.grid)).getAdapter());
		assertNull(top(R.id.facebook_option));
		assertEquals(activity.getString(R.string.guide_guestflight_list), text(R.id.cia_guide_text));
		tap(top(R.id.close_guestflightlist));
		assertFalse(GuestFlightList.isOpen());
		assertNull(top(R.id.cia_guide_text));
	}

	@Test
	public void currencyShopListsPacksOrElseDiamondExchanges() {
		tap(view(R.id.button_market));
		// Five diamond packs and three cash packs.
		assertEquals(8, ((TwoWayGridView) top(R.id.grid)).getChildCount());
		close();
		// A beta lists no packs, so the shop offers diamonds for cash instead.
		game.Game.init(game.Game.getAlarm(), activity.getPackageName(), SSActivity.Platform.GOOGLE_PLAY, "2.6.2", true, false, true);
		try {
			tap(view(R.id.button_market));
			TwoWayGridView grid = (TwoWayGridView) top(R.id.grid);
			assertEquals(3, grid.getChildCount());
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			// Only 25 diamonds are held, too few for the first offer.
			assertEquals(activity.getString(R.string.you_need_more_diamonds), text(R.id.error_message_text));
			ErrorMessage.close();
			set("diamonds", 60);
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			idle();
			assertFalse(ShopMenu.isOpen());
			assertTrue(MoneyReceived.isOpen());
			assertEquals(10, diamonds());
			// The first offer trades 50 diamonds for 50000 cash: 60-50=10 and 5000+50000=55000.
			assertEquals(55000, cash());
		} finally {
			// Restores the non-beta setup even when an assertion fails, so later tests see the
			// packs again.
			game.Game.init(game.Game.getAlarm(), activity.getPackageName(), SSActivity.Platform.GOOGLE_PLAY, "2.6.2", false, false, true);
		}
	}
}
