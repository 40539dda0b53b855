/*
 * Checks that the game's saved data round-trips through several paths. These are the seeded first
 * island, a full restart of the activity, a hangar holding two planes, the upgrade of older
 * database files, truncation, record handling in a DataCollection, the object catalogue and the
 * choice of class by key. Tests reach live state through GameState and the static manager
 * GameActivity.dcm. snapshot() gives a sorted text dump used to compare state before and after
 * restart(), which destroys the activity and builds a new one from the database, so only what was
 * stored can reappear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import data.DataCollection;
import data.Database;

import engine.GameActivity;
import engine.Scene;

import game.GameState;

import interfaces.Buildable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import managers.DataCollectionManager;
import managers.DataManager;
import managers.ObjectManager;

import objects.Accomodation;
import objects.Attraction;
import objects.CargoFacility;
import objects.Decoration;
import objects.DestinationForPassengers;
import objects.FuelDepot;
import objects.GridObject;
import objects.Hangar;
import objects.House;
import objects.RepairFacility;
import objects.Road;
import objects.Runway;
import objects.StaticUnit;
import objects.Terminal;
import objects.TrafficTower;
import objects.TreasureChest;

import org.junit.Test;
import org.robolectric.Robolectric;

import vehicles.OwnAirplane;

public class DataTest extends GameTest {

	/**
	 * The manager is a static field, so it belongs to whichever activity was started last.
	 */
	private static DataCollectionManager dcm() {
		return GameActivity.dcm;
	}

	/**
	 * Scans every unit in turn; returns null when no unit has the id.
	 */
	private static StaticUnit unit(int id) {
		for (Buildable b : GameState.getUnits()) {
			// Integer.valueOf(...).equals tolerates a null getId(), so units with no id are
			// skipped rather than unboxed.
			if (Integer.valueOf(id).equals(((StaticUnit) b).getId())) return (StaticUnit) b;
		}
		return null;
	}

	/**
	 * Key and grid cell in one string such as "road@39,40", so one assertEquals checks both; a
	 * missing unit gives null.
	 */
	private static String where(StaticUnit u) {
		return u == null ? null : u.getKey() + "@" + u.getGridX() + "," + u.getGridY();
	}

	/** Figures, stored units (state, level, place, timers) and own planes. */
	private static String snapshot() {
		// A TreeMap sorts entries by id, so two snapshots of the same state give the same text
		// whatever order the lists come in.
		TreeMap<Integer, String> all = new TreeMap<Integer, String>();
		for (Buildable b : GameState.getUnits()) {
			StaticUnit u = (StaticUnit) b;
			// Only units with a positive id are listed, so unstored units and negative-id rows
			// stay out of the comparison.
			if (u.getId() > 0) all.put(u.getId(), where(u) + " s" + u.getState() + " l" + u.getCurrentUpgradeLevel() + " m" + u.isMirrored()
					+ " t" + u.getConstructionExpirationTimeStamp() + "/" + u.getUpgradeExpirationTimeStamp() + " p" + (u.getProfitTimer() == null ? "-" : u.getProfitTimer().getExpirationTimeStamp()));
		}
		for (OwnAirplane p : GameState.getOwnAirplanes()) {
			// Planes go in under their negated id, so they sort before the units.
			all.put(-p.getId(), p.getKey() + " to " + (p.getDestination() == null ? "-" : p.getDestination().getKey()) + " at " + F.getYYYYMMDDHHSS((int) p.getArrivalTimeSecondsLeft()));
		}
		return GameState.getAmountCash() + " cash " + GameState.getAmountDiamonds() + " dia " + GameState.getAmountXP() + " xp L" + GameState.getLevel()
				+ " fuel " + GameState.getAmountFuel() + " pass " + GameState.getPassengers() + " " + all;
	}

	/**
	 * Does the same as GameTest.startGame but reassigns the fields. Pausing stops the loop thread,
	 * so later steps run only through tick() and advance().
	 */
	private void start() {
		controller = Robolectric.buildActivity(com.soldarix.cityislandairport.Game.class).setup();
		activity = controller.get();
		controller.pause();
		idle();
	}

	private void restart() {
		// Destroying first and idling runs the teardown work still queued, before start() reads
		// the database again.
		controller.stop().destroy();
		idle();
		start();
	}

	@Test
	public void firstStartShowsTheSeededIslandWithTheHud() {
		assertEquals("1", ((TextView) activity.findViewById(R.id.xp_level)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cash).getVisibility());
		// Each row is "id key@x,y", and rows are split on a pipe. The pipe is escaped because
		// split takes a regular expression.
		String[] seeded = ("1 hangar1@51,45|2 bigpark@33,40|3 fueldepot@48,40|4 resort1@37,40|18 terminal@48,44|19 traffictower@48,47"
				+ "|5 road@39,40|6 road@39,41|7 road@39,42|8 road@39,43|9 road@39,44|10 road@39,45|11 road@39,46|12 road@39,47"
				+ "|13 road@36,40|14 road@36,41|15 road@36,42|16 road@37,42|17 road@38,42").split("\\|");
		for (String row : seeded) {
			String[] idWhere = row.split(" ");
			StaticUnit u = unit(Integer.parseInt(idWhere[0]));
			assertEquals(idWhere[1], where(u));
			assertEquals(3, u.getState());
			// Being in the scene's sorted list means the unit is drawn, not just loaded.
			assertTrue(row + " is drawn", Scene.getSorted().contains(u));
		}
		assertTrue(unit(19).isMirrored());
		ArrayList<OwnAirplane> planes = GameState.getOwnAirplanes();
		assertEquals(1, planes.size());
		assertEquals("plane1", planes.get(0).getKey());
		assertEquals("rome", planes.get(0).getDestination().getKey());
		// More than 200 seconds left means the plane is still under way, and the hangar check
		// below ties it to unit 1.
		assertTrue(planes.get(0).isInAir() && planes.get(0).getArrivalTimeSecondsLeft() > 200);
		assertEquals(planes.get(0), ((Hangar) unit(1)).getAirplane());

		// The whole window, island, HUD and the greeting, draws.
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at the 800x480 size of the test configuration,
		// so drawing runs over real bounds.
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		root.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void everyChangeSurvivesARestart() {
		// Gives the cash and XP that the upgrades, the build and the purchase below need.
		GameState.addCash(500000, false);
		GameState.addXP(300);
		TrafficTower tower = (TrafficTower) unit(19);
		assertTrue(tower.startUpgrade());
		tick();
		Hangar hangar = new Hangar(null, "hangar1", 1);
		GameState.addUnit(hangar);
		hangar.findSuitableBuildSpot();
		assertTrue(hangar.build());
		// 61 seconds pass before the tick, so the game clock has moved on before the plane is
		// bought for this hangar.
		advance(61);
		tick();
		OwnAirplane plane = new OwnAirplane("plane1");
		assertTrue(plane.buy(hangar));
		// Fuel and passengers are added before the destination is set, which this call needs to
		// succeed.
		GameState.addFuel(100, true);
		GameState.addPassengers(50, true);
		assertTrue(plane.setDestination(new DestinationForPassengers("rome")));
		assertTrue(((Terminal) unit(18)).startUpgrade());
		advance(5);
		// The terminal is caught mid-upgrade (s4 l0) and the tower after its upgrade (s3 l1), so
		// both timers and finished levels must survive.
		String before = snapshot();
		assertTrue(before, before.contains("traffictower@48,47 s3 l1") && before.contains("terminal@48,44 s4 l0")
				&& before.contains("hangar1@") && before.contains("plane1 to rome at"));

		restart();
		// The whole text must match exactly, including timer timestamps and the plane's arrival
		// time.
		assertEquals(before, snapshot());
	}

	@Test
	public void ofTwoPlanesInOneHangarOneIsKept() {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("key", "plane1");
		values.put("hangarId", "1");
		// A Record with a null id is stored as a new row: a second plane1 in hangar 1, where the
		// seeded plane already sits.
		DataManager.planes.update(new DataCollection.Record(null, values));
		restart();
		// After loading, only one of the two rows is left, both in the table and in the game.
		assertEquals(1, DataManager.planes.getAllRecords().size());
		assertEquals(1, GameState.getOwnAirplanes().size());
	}

	/** An old game file: a hotel, a bridge road (negative id), 5 gold and 3 diamonds; the expansion row holds 0 so the JVM-wide unlocked cells stay as they are. */
	private static void writeOldGame(int version) {
		Context context = GameActivity.instance.getApplicationContext();
		// The open instance is closed before the file is deleted and recreated under the same
		// name.
		Database.instance.close();
		context.deleteDatabase(Database.NAME);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(Database.NAME), null);
		db.execSQL("CREATE TABLE objects (id INTEGER PRIMARY KEY, key TEXT, state TEXT, currentLevel TEXT, mirrored TEXT, gridX TEXT, gridY TEXT, profitTimeStamp TEXT)");
		db.execSQL("CREATE TABLE gamestate (property TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("INSERT INTO objects (id,key,state,currentLevel,mirrored,gridX,gridY) VALUES (7,'hotel1','3','0','0','30','31')");
		db.execSQL("INSERT INTO objects (id,key,state,gridX,gridY) VALUES (-1,'road','3','31','32')");
		db.execSQL("INSERT INTO gamestate VALUES ('xp','40'), ('cash','900'), ('gold','5'), ('diamonds','3'), ('expansion[3,3]','0')");
		// The stored version picks the upgrade path taken when start() reopens the file.
		db.setVersion(version);
		db.close();
	}

	@Test
	public void oldGameFilesAreUpgraded() {
		// The version-10 file runs first. Each pass replaces the activity of the previous one, the
		// first pass replacing the one from GameTest.
		for (int version : new int[] { 10, 6 }) {
			controller.stop().destroy();
			idle();
			writeOldGame(version);
			start();
			// Files below version 7 are expected to come back with every unit moved 8 cells right
			// and down: hotel1 from 30,31 to 38,39.
			int shift = version < 7 ? 8 : 0;
			assertEquals("hotel1@" + (30 + shift) + "," + (31 + shift), where(unit(7)));
			// Below version 7 the road with id -1 is dropped; at version 10 it stays.
			assertEquals(version < 7, dcm().objects.get("-1") == null);
			// Below version 7 the expansion row [3,3] is expected to reappear as [4,4].
			assertEquals(version < 7 ? "0" : null, dcm().getGameStateProperty("expansion[4,4]"));
			// 8 is the 3 stored diamonds plus the 5 gold; gold then reads 0, and cash keeps its
			// 900.
			assertEquals(8, GameState.getAmountDiamonds());
			assertEquals(0, GameState.getAmountGold());
			assertEquals(900, GameState.getAmountCash());
			// An existing file is loaded as it is, so no seeded island (unit 1) is added.
			assertEquals(null, unit(1));
		}
	}

	@Test
	public void truncateAllDataEmptiesTheSavedGame() {
		Bundle extras = new Bundle();
		extras.putString("message", "hi");
		extras.putString("gift", "cash");
		// A message and a gift are stored first, so at least two collections hold rows before
		// truncation.
		assertTrue(dcm().storeMessage(extras) && dcm().storeGift(extras));
		((DataManager) dcm()).truncateAllData();
		for (DataCollection c : new DataCollection[] { dcm().objects, dcm().gamestate, dcm().messages, dcm().gifts, DataManager.planes }) {
			// The cache is reloaded from the database before each check, so the assertion covers
			// stored rows and not only memory.
			c.collectCache();
			assertTrue(c.getAllRecords().isEmpty());
		}
	}

	@Test
	public void collectionInsertsReplacesAddsColumnsAndDeletes() {
		DataCollection c = dcm().messages;
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("message", "a");
		// The null id is replaced on update, which is why getId() can be read just after.
		DataCollection.Record r = new DataCollection.Record(null, values);
		c.update(r);
		String id = r.getId();
		r.setValue("message", "b");
		r.setValue("extra", "x");
		// Changing the Record does not change what the collection returns until update is called
		// again.
		assertEquals("a", c.get(id).getValue("message"));
		// A second update with the same id replaces the row, and the new "extra" column is added
		// to the table.
		c.update(r);
		c.collectCache();
		assertEquals(1, c.getAllRecords().size());
		assertEquals("b", c.get(id).getValue("message"));
		assertEquals("x", c.get(id).getValue("extra"));
		c.delete(id);
		assertNull(c.get(id));
		c.collectCache();
		assertTrue(c.getAllRecords().isEmpty());
	}

	@Test
	public void catalogueAnswersPropertiesAndKeys() {
		assertEquals("2", dcm().getObjectProperty("hotel1", "blocksX"));
		assertNull(dcm().getObjectProperty("hotel1", "nothing"));
		assertNull(dcm().getObjectProperty("nothing", "blocksX"));
		// An unknown property, an unknown key and a null key all give null rather than throwing.
		assertNull(dcm().getObjectProperty(null, "blocksX"));
		ArrayList<String> destinations = dcm().getKeysWithProperty("flightTimeSeconds");
		assertTrue(destinations.contains("rome"));
		assertFalse(destinations.contains("hotel1"));
		assertTrue(dcm().getKeysWithProperty("nothing").isEmpty());
		// Every key in each GridObject category array must be in the catalogue.
		for (String[] keys : new String[][] { GridObject.ACCOMODATION, GridObject.ATTRACTION, GridObject.AIRPORT, GridObject.DECORATION,
				GridObject.HOUSE, GridObject.LANDMARK, GridObject.AIRPLANE }) {
			for (String key : keys) {
				assertTrue(key, ObjectManager.exists(key));
			}
		}
	}

	@Test
	public void getObjectBuildsTheClassOfTheKey() {
		Object[][] cases = { { "road", Road.class }, { TreasureChest.KEY, TreasureChest.class }, { "hotel1", Accomodation.class },
				{ "bigpark", Attraction.class }, { "countryhouse", House.class }, { "smallpark", Decoration.class },
				{ "terminal", Terminal.class }, { "traffictower", TrafficTower.class }, { "hangar2", Hangar.class },
				{ "runway2", Runway.class }, { "cargofacility", CargoFacility.class }, { "fuelpump", FuelDepot.class },
				{ "repairfacilitity", RepairFacility.class }, { "stonehenge", GridObject.class } };
		// Ids start at 101 through ++id, so each built unit gets its own id, which getId() must
		// return.
		int id = 100;
		for (Object[] c : cases) {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("key", (String) c[0]);
			values.put("gridX", "10");
			values.put("gridY", "12");
			values.put("currentLevel", "0");
			// The first argument is the same 3 used as a stored state elsewhere in these tests;
			// the record supplies key, cell and level.
			StaticUnit u = ObjectManager.getObject(3, new DataCollection.Record(String.valueOf(++id), values));
			assertEquals((String) c[0], c[1], u.getClass());
			assertEquals(c[0] + "@10,12", where(u));
			assertEquals(Integer.valueOf(id), u.getId());
		}
		// A record without a key builds nothing.
		assertNull(ObjectManager.getObject(3, new DataCollection.Record("1", new HashMap<String, String>())));
	}
}
