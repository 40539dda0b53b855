/*
 * Robolectric tests of the game activity. They cover start-up from stored figures, the HUD
 * currency bars, the timed loop tasks, level-ups and their pay, the zoom and eye buttons, leaving
 * and coming back with alarm and notifications, the storage caps and touches on the island. The
 * helpers read HUD text, look up units by key, count vehicles and send touches at scene points,
 * which are converted to screen points through the viewport.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldarix.ciabasis.R;
import com.soldarix.cityislandairport.Game;

import common.Constants;
import common.F;
import data.DataCollection;
import definitions.LevelDefinition;
import engine.Engine;
import engine.GameActivity;
import game.GameState;
import gui.Building;
import gui.LevelUp;
import gui.Tutorial;
import interfaces.Buildable;
import managers.ObjectManager;
import managers.WindowManager;
import objects.Attraction;
import objects.MovingUnit;
import objects.StaticUnit;
import objects.Terminal;
import vehicles.Vehicle;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CoreTest extends GameTest {

	/** The text written on a HUD currency bar. */
	private String hud(int id) {
		// Each currency bar holds its value in the second child of its second child.
		ViewGroup bar = (ViewGroup) ((ViewGroup) view(id)).getChildAt(1);
		return ((TextView) bar.getChildAt(1)).getText().toString();
	}

	private static StaticUnit unit(String key) {
		for (Buildable unit : GameState.getUnits()) {
			// Returns the first unit with the key, or null.
			if (key.equals(unit.getKey())) return (StaticUnit) unit;
		}
		return null;
	}

	private static int vehicles() {
		int n = 0;
		for (MovingUnit unit : MovingUnit.getAllObjects()) if (unit instanceof Vehicle) n++;
		return n;
	}

	/** A touch on the island at the scene point. */
	private static void touch(int action, int sceneX, int sceneY) {
		// Scene to screen: subtract the viewport offset, then multiply by the zoom.
		double zoom = Engine.viewport.getZoom();
		float x = (float) ((sceneX - Engine.viewport.getOffsetX()) * zoom);
		float y = (float) ((sceneY - Engine.viewport.getOffsetY()) * zoom);
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		game.Game.mEngine.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	@Test
	public void startShowsIslandAndStoredFigures() {
		// The figures are written to storage, and only a new activity reads them.
		GameActivity.dcm.setGameStateProperty("cash", "123456");
		GameActivity.dcm.setGameStateProperty("diamonds", "78");
		GameActivity.dcm.setGameStateProperty("fuel", "60");
		GameActivity.dcm.setGameStateProperty("passengers", "40");
		GameActivity.dcm.setGameStateProperty("xp", "400");
		// The old activity is destroyed and a fresh one is built and set up, so the game loads the
		// stored state.
		controller.stop().destroy();
		idle();
		controller = Robolectric.buildActivity(Game.class).setup();
		activity = controller.get();
		controller.pause();
		idle();

		// The cash text is formatted with a thousands separator.
		assertEquals("123,456", hud(R.id.cash));
		assertEquals("78", hud(R.id.diamonds));
		assertEquals("60", hud(R.id.fuel));
		assertEquals("40", hud(R.id.passengers));
		// 400 XP is level 3.
		assertEquals("3", ((TextView) view(R.id.xp_level)).getText().toString());

		assertTrue(game.Game.mEngine.isShown());
	}

	@Test
	public void hudFollowsEveryChange() {
		long cash = GameState.getAmountCash();
		long diamonds = GameState.getAmountDiamonds();
		long fuel = GameState.getAmountFuel();
		GameState.addCash(1000, false);
		GameState.addDiamonds(5);
		GameState.substractFuel(10);
		idle();
		assertEquals(F.numberFormat(cash + 1000, false), hud(R.id.cash));
		assertEquals(String.valueOf(diamonds + 5), hud(R.id.diamonds));
		assertEquals(String.valueOf(fuel - 10), hud(R.id.fuel));
		// the cargo bar shows as soon as the cargo facility unlocks (level 8)
		assertFalse(view(R.id.cargo).isShown());
		// 3675 XP reaches level 8.
		GameState.addXP(3675);
		idle();
		assertTrue(view(R.id.cargo).isShown());
		while (LevelUp.check()) LevelUp.close();
	}

	@Test
	public void loopRunsTheTasks() {
		Attraction park = (Attraction) unit("bigpark");
		int cars = vehicles();
		assertTrue(cars > 0);
		// Copies the collection first, so removing units does not happen while it is being walked.
		for (MovingUnit unit : MovingUnit.getAllObjects().toArray(new MovingUnit[0])) {
			if (unit instanceof Vehicle) unit.remove();
		}
		long minutes = game.Game.getTotalMinutesPlayedStatic();
		assertEquals(0, park.getCurrentProfitPoints());
		assertFalse(Tutorial.isOpen());

		advance(1);
		// One second and a tick bring the vehicle count back to what it was before.
		tick();
		assertEquals(cars, vehicles());
		advance(120);
		tick();
		// 120 seconds count as one more played minute, start the park's profit and open the
		// tutorial.
		assertEquals(minutes + 1, game.Game.getTotalMinutesPlayedStatic());
		assertTrue(park.getCurrentProfitPoints() > 0);
		assertTrue(Tutorial.isOpen());
	}

	private String reached(int level) {
		return activity.getString(R.string.you_have_reached_level, level);
	}

	@Test
	public void xpPastLevelOpensLevelUpAndPays() {
		while (LevelUp.check()) LevelUp.close();
		// A finished tutorial lets the level-up window take its turn.
		GameActivity.dcm.setGameStateProperty("tutorialFinished", "1");
		GameState.addXP(150);
		long cash = 0, diamonds = 0;
		// popups queued earlier (static queues) come first in the chain
		for (int i = 0; i < 10 && !LevelUp.isOpen(); i++) {
			WindowManager.closeAll();
			// Figures are read just before the tick that opens the level-up, so only its pay is in
			// the difference.
			cash = GameState.getAmountCash();
			diamonds = GameState.getAmountDiamonds();
			advance(2);
			tick();
		}
		assertTrue(LevelUp.isOpen());
		assertEquals(reached(2), ((TextView) view(R.id.level)).getText().toString());
		assertEquals(cash + new LevelDefinition(2).getCash(), GameState.getAmountCash());
		// Level 2 pays cash but no diamonds.
		assertEquals(diamonds, GameState.getAmountDiamonds());
	}

	@Test
	public void zoomButtonStepsThroughZoomLevels() {
		double[] zooms = new double[4];
		for (int i = 0; i < 4; i++) {
			tap(view(R.id.button_zoom));
			zooms[i] = Engine.viewport.getZoom();
		}
		// Sorted because the zoom level at the start of the cycle is not fixed; four taps give
		// four distinct levels.
		Arrays.sort(zooms);
		assertArrayEquals(new double[] {0.25, 0.4, 0.55, 0.7}, zooms, 0.001);
	}

	@Test
	public void eyeButtonHidesAndShowsBuildings() {
		StaticUnit terminal = unit("terminal");
		StaticUnit road = unit("road");
		tap(view(R.id.button_eye));
		// Buildings are hidden while roads stay visible.
		assertFalse(terminal.isVisible());
		assertTrue(road.isVisible());
		tap(view(R.id.button_eye));
		assertTrue(terminal.isVisible());
	}

	@Test
	public void leavingStoresExitAndArmsAlarmComingBackClearsNotifications() {
		interfaces.Alarm alarm = game.Game.getAlarm();
		AlarmManager am = alarm.getAlarmManager(activity);
		// Any alarm already set is cancelled first, so the check below sees only the one set on
		// stop.
		am.cancel(alarm.getPendingIntent(activity));
		assertNull(shadowOf(am).peekNextScheduledAlarm());
		controller.stop();
		// Stopping stores the current time as the exit time.
		assertEquals(F.getYYYYMMDDHHSS(), F.toLong(GameActivity.dcm.getGameStateProperty("datetimeOfLastExit"), 0));
		assertNotNull(shadowOf(am).peekNextScheduledAlarm());

		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(alarm.showNotification(activity, -1, Constants.NotificationId.ID2, "ready"));
		assertEquals(1, shadowOf(nm).size());
		// Coming back to the foreground clears the notification that was shown.
		controller.restart().resume();
		controller.pause();
		idle();
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void addersCapAtStorageUnlessAll() {
		GameState.substractPassengers(GameState.getPassengers());
		// Starting from zero, the plain adder stops at the terminal cap.
		assertEquals(Terminal.getMaxPassengers(), GameState.addPassengers(100000));
		// With true the cap is passed.
		GameState.addPassengers(5, true);
		assertEquals(Terminal.getMaxPassengers() + 5, GameState.getPassengers());
	}

	@Test
	public void everyLevelReachedIsShownInTurn() {
		while (LevelUp.check()) LevelUp.close();
		// 374 XP is level 2, and 331 more make 705, which is level 4.
		GameState.addXP(374);
		assertEquals(2, GameState.getLevel());
		GameState.addXP(331);
		assertEquals(4, GameState.getLevel());
		// One window is queued per level reached, shown from the lowest up.
		for (int level = 2; level <= 4; level++) {
			assertTrue(LevelUp.check());
			assertEquals(reached(level), ((TextView) view(R.id.level)).getText().toString());
			LevelUp.close();
		}
		assertFalse(LevelUp.check());
	}

	@Test
	public void levelWithoutUnlocksPaysHundredDiamonds() {
		long cash = GameState.getAmountCash();
		long diamonds = GameState.getAmountDiamonds();
		// Level 34 unlocks nothing, so it pays 100 diamonds on top of its cash.
		LevelUp.open(34);
		assertEquals(cash + new LevelDefinition(34).getCash(), GameState.getAmountCash());
		assertEquals(diamonds + 100, GameState.getAmountDiamonds());
	}

	@Test
	public void tapOnUnitOpensItsWindowAndDragMovesDraggedUnit() {
		Rect bounds = unit("terminal").getNonScaledBounds();
		// A down and an up at the same point count as a tap, which opens the building window.
		touch(MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
		touch(MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY());
		assertTrue(Building.isOpen());
		Building.close();

		DataCollection.Record record = new DataCollection.Record();
		record.setValue("key", "fountain");
		// Loaded with state 1, the fountain is in placing state and can be dragged.
		StaticUnit fountain = ObjectManager.getObject(1, record);
		GameState.addUnit(fountain);
		fountain.findSuitableBuildSpot();
		int x = fountain.getGridX();
		Rect at = fountain.getNonScaledBounds();
		touch(MotionEvent.ACTION_DOWN, at.centerX(), at.centerY());
		// A drag of 64 and 32 scene pixels moves the fountain two grid columns.
		touch(MotionEvent.ACTION_MOVE, at.centerX() + 64, at.centerY() + 32);
		touch(MotionEvent.ACTION_UP, at.centerX() + 64, at.centerY() + 32);
		assertEquals(x + 2, (int) fountain.getGridX());
	}
}
