import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.soldarix.ciabasis.R;
import com.soldarix.cityislandairport.Alarm;
import com.soldarix.cityislandairport.GcmBroadcastReceiver;
import com.soldarix.cityislandairport.GcmIntentService;

import common.Constants;
import common.F;

import engine.GameActivity;

import game.GameState;

import gui.AddCurrency;

import java.util.List;

import managers.FacebookManager;

import objects.Runway;
import objects.TrafficTower;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

/** Alarms and status-bar notifications, push messages, purchases and sales. */
public class ServicesTest extends GameTest {
	private static final String ME = "1001";

	@After
	public void clearSale() {
		System.clearProperty("server.sale");
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String text(int i) {
		return String.valueOf(notifications().get(i).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** The AlarmManager fires the alarm. */
	private static void alarm() {
		new Alarm().onReceive(ctx(), new Intent(ctx(), Alarm.class));
		idle();
	}

	/** A push message arrives (extras as name/value pairs) and the service handles it. */
	private static void push(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		new GcmBroadcastReceiver().onReceive(ctx(), intent);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread().getName().contains("GcmIntentService")) shadowOf(looper).idle();
		}
		service.destroy();
		idle();
	}

	@Test
	public void alarmInBackgroundShowsOneNotificationAndArmsTheNext() {
		// the process has ended: nothing of the island is in memory, so the saved game answers;
		// on a fresh island planes and profit are both ready, and the planes come first
		GameState.init();
		assertTrue(GameState.allAirplanesAreReady(30) && GameState.allProfitIsCollectable(30));
		assertFalse(GameState.allAirplanesAreReady(1));
		alarm();
		assertEquals(1, notifications().size());
		assertEquals(activity.getString(R.string.notification_airplanes_ready), text(0));
		advance(600);
		alarm();
		assertEquals(1, notifications().size());
		// the next alarm is armed four hours on (the Alarm keeps its AlarmManager)
		ShadowAlarmManager am = shadowOf(new Alarm().getAlarmManager(ctx()));
		long next = System.currentTimeMillis() + 4 * 3600 * 1000L;
		assertTrue(am.getScheduledAlarms().stream().anyMatch(a -> Math.abs(a.triggerAtTime - next) < 1000));
	}

	@Test
	public void alarmPaysReturningPlayerDiamondsAfter3_7_14And30Days() {
		// with notifications off no notification takes the alarm's turn
		new Alarm().turnPushNotificationsOff();
		GameActivity.dcm.setGameStateProperty("datetimeOfLastExit", F.getYYYYMMDDHHSS(-31 * 86400));
		long diamonds = GameState.getAmountDiamonds();
		for (int i = 0; i < 5; i++) alarm();
		assertEquals(diamonds + 100, GameState.getAmountDiamonds());
		int shown = 0;
		while (AddCurrency.check()) {
			shown++;
			AddCurrency.close();
		}
		assertEquals(4, shown);
	}

	@Test
	public void alarmWithGameInFrontClearsNotifications() {
		Alarm alarm = new Alarm();
		alarm.showNotification(ctx(), 3, Constants.NotificationId.ID5, "x");
		// the game comes to the front (its loop runs only until the pause below)
		controller.resume();
		int afterResume = notifications().size();
		alarm.showNotification(ctx(), -1, Constants.NotificationId.ID6, "y");
		alarm.onReceive(ctx(), new Intent(ctx(), Alarm.class));
		controller.pause();
		assertEquals(0, afterResume);
		assertEquals(0, notifications().size());
		// the spacing after the first notification is reset too
		assertTrue(alarm.pushNotificationIsAllowed(0));
	}

	@Test
	public void pushMessageToTheSignedInPlayerIsStoredAndNotified() {
		GameActivity.dcm.setGameStateProperty(FacebookManager.FACEBOOK_ID, ME);
		push("fbto", ME, "fbid", "7", "name", "Ann", "message", "Hello from the other island");
		assertEquals(1, GameActivity.dcm.messages.getAllRecords().size());
		assertEquals(1, notifications().size());
		assertEquals("Ann: Hello from the ...", text(0));
		// the next start shows the HUD's social mark for the unread message
		GameActivity.dcm.setGameStateProperty("tutorialFinished", "1");
		controller.stop().destroy();
		startGame();
		assertTrue(activity.findViewById(R.id.social_exclamationmark).isShown());
	}

	@Test
	public void giftsAreStoredAndNotifiedAndAPlaneClearsTheGuestFlights() {
		GameActivity.dcm.setGameStateProperty(FacebookManager.FACEBOOK_ID, ME);
		push("fbto", ME, "fbid", "7", "name", "Ann", "gift", "cash", "amount", "100");
		assertEquals(activity.getString(R.string.social_you_received_a_gift_from, "Ann"), text(0));
		// guest flights come once the island has a runway
		Runway runway = new Runway(null, "runway1", 3);
		runway.setCoordinates(30, 46);
		runway.forceBuild();
		// a drawn plane may find no destination, as in the tower's own update
		for (int i = 0; i < 20 && TrafficTower.get().getFlights().isEmpty(); i++)
			TrafficTower.check();
		assertFalse(TrafficTower.get().getFlights().isEmpty());
		push("fbto", ME, "fbid", "7", "name", "Ann", "gift", "plane", "amount", "1");
		assertEquals(2, GameActivity.dcm.gifts.getAllRecords().size());
		assertEquals(2, notifications().size());
		assertTrue(TrafficTower.get().getFlights().isEmpty());
	}

	@Test
	public void blockedSenderIsStoredWithoutNotification() {
		GameActivity.dcm.setGameStateProperty(FacebookManager.FACEBOOK_ID, ME);
		GameActivity.dcm.setGameStateProperty(FacebookManager.BLOCKED_IDS, "7");
		push("fbto", ME, "fbid", "7", "name", "Ann", "message", "hi");
		assertEquals(1, GameActivity.dcm.messages.getAllRecords().size());
		assertEquals(0, notifications().size());
	}

	@Test
	public void messageForAnotherPlayerIsIgnored() {
		GameActivity.dcm.setGameStateProperty(FacebookManager.FACEBOOK_ID, ME);
		push("fbto", "999", "fbid", "7", "name", "Ann", "message", "hi");
		assertEquals(0, GameActivity.dcm.messages.getAllRecords().size());
		assertEquals(0, notifications().size());
	}

	@Test
	public void cashSaleIsNotifiedFirst() {
		System.setProperty("server.sale", "cash");
		alarm();
		assertEquals(1, notifications().size());
		assertEquals(activity.getString(R.string.sale_cash_description), text(0));
	}

	@Test
	public void notificationsAreSpacedAndLimitedPerId() {
		Alarm alarm = new Alarm();
		assertTrue(alarm.showNotification(ctx(), 5, Constants.NotificationId.ID5, "a"));
		advance(1800);
		assertFalse(alarm.pushNotificationIsAllowed(6));
		assertTrue(alarm.pushNotificationIsAllowed(-1));
		advance(1);
		assertTrue(alarm.showNotification(ctx(), 5, Constants.NotificationId.ID5, "a"));
		advance(1801);
		assertFalse(alarm.pushNotificationIsAllowed(5));
		assertTrue(alarm.pushNotificationIsAllowed(6));
		alarm.reset(ctx());
		assertTrue(alarm.pushNotificationIsAllowed(5));
	}

	@Test
	public void everyPushMessageReleasesItsWakeLock() {
		GameActivity.dcm.setGameStateProperty(FacebookManager.FACEBOOK_ID, ME);
		GameActivity.dcm.setGameStateProperty(FacebookManager.BLOCKED_IDS, "7");
		// a gift from a blocked sender leaves early: the wake lock must still be released
		push("fbto", ME, "fbid", "7", "name", "Ann", "gift", "cash", "amount", "100");
		assertEquals(0, notifications().size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
