/*
 * JUnit tests of the building side through the game's own windows and loader. Units are placed
 * from the shop, charged, sped up, collected, upgraded, demolished, relocated and mirrored, and
 * roads are laid in road mode. Treasure chests depend on bought land. The helpers choose and load
 * make units either through the construction window or as stored built records, and pass moves
 * game time and ticks the loop. The unlocked-land rows, reward queues and storage sums are static
 * and outlive a test, so they are saved before each test and restored after it.
 */
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.soldarix.ciabasis.R;

import data.DataCollection;
import definitions.ExpansionDefinition;
import engine.Tile;
import game.ExpansionBlock;
import game.Game;
import game.GameState;
import game.Grid;
import gui.*;
import managers.ObjectManager;
import managers.WindowManager;
import objects.*;
import vehicles.Bus;
import vehicles.Car;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The building life of the units on the island, roads, land and treasure chests. */
public class BuildingsTest extends GameTest {
	/**
	 * One saved row per land row, filled before each test.
	 */
	private final int[][] unlocked = new int[8][];

	@Before
	public void keepStatics() {
		// Clones each row, so land bought during the test does not change the saved copy.
		for (int y = 0; y < 8; y++) unlocked[y] = ExpansionDefinition.unlocked[y].clone();
	}

	@After
	public void restoreStatics() {
		// they outlive the game in this JVM: bought land, queued windows and the storage sums
		for (int y = 0; y < 8; y++) ExpansionDefinition.unlocked[y] = unlocked[y];
		// Repeats until no queue still opens a window, including pending currency gains.
		do WindowManager.closeAll(); while (Reward.check() || MedalReward.check() || BuildingReward.check() || LevelUp.check() || AddCurrency.check());
		idle();
		// Storage totals are recomputed from the units left, not from what the test added.
		CargoFacility.recalculateTotalCargoStorage();
		FuelDepot.recalculateTotalFuelStorage();
	}

	/** A button of the top-most window (the HUD has the same ids; view(id) finds the HUD's). */
	private View win(int id) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Walks the content children from the last one down, so the window added last is checked
		// first.
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			View child = content.getChildAt(i);
			// The HUD's child is recognised by its road button and skipped.
			if (child.findViewById(id) != null && child.findViewById(R.id.button_road) == null)
				return child.findViewById(id);
		}
		return null;
	}

	/** Game time passes and the loop ticks; the pop-ups it opens are closed. */
	private static void pass(long seconds) {
		advance(seconds);
		tick();
		// Pop-ups opened by the tick are closed so the next tap hits its intended target.
		WindowManager.closeAll();
		idle();
	}

	private static StaticUnit at(int x, int y) {
		// Returns null when the tile holds nothing, which the tests use to check removal.
		return (StaticUnit) Game.grid.getTile(x, y).getObject();
	}

	private static void click(StaticUnit unit) {
		unit.click();
		idle();
	}

	/** Shop tile -> construction window -> OK; the new unit is dragged to (x, y). */
	private StaticUnit choose(String key, int x, int y) {
		ConstructionOption.open(key);
		tap(win(R.id.button_ok));
		// No dragging object means the game refused the choice, for example locked or short of
		// cash; null is then returned.
		StaticUnit unit = (StaticUnit) GameState.getDraggingObject();
		if (unit != null) unit.setCoordinates(x, y);
		return unit;
	}

	/** A unit loaded as built, as the game loads its stored objects. */
	private static StaticUnit load(String key, int x, int y) {
		// Coordinates go into the record as strings, the way stored objects are read back.
		DataCollection.Record record = new DataCollection.Record();
		record.setValue("key", key);
		record.setValue("gridX", "" + x);
		record.setValue("gridY", "" + y);
		// Loader state 3 yields a finished unit.
		StaticUnit unit = ObjectManager.getObject(3, record);
		GameState.addUnit(unit);
		return unit;
	}

	@Test
	public void placeFromShopPayAndFinishConstruction() {
		long cash = GameState.getAmountCash();
		StaticUnit house = choose("countryhouse", 32, 32);
		tap(view(R.id.button_ok));
		StaticUnit hotel = choose("hotel1", 35, 32);
		tap(view(R.id.button_ok));
		StaticUnit park = choose("bigpark", 32, 35);
		tap(view(R.id.button_ok));
		assertTrue(house instanceof House && hotel instanceof Accomodation && park instanceof Attraction);
		// The three prices are 300, 500 and 400.
		assertEquals(cash - 300 - 500 - 400, GameState.getAmountCash());
		// A confirmed unit is in state 2 while under construction.
		assertEquals(2, park.getState());
		// bigpark placed at (32,35) also covers (34,37), so it spans at least three tiles each
		// way.
		assertSame(park, at(34, 37));
		// speed up with diamonds
		click(hotel);
		tap(win(R.id.button_ok));
		assertEquals(3, hotel.getState());
		// Speeding up finishes the hotel at once and takes part of the 25 starting diamonds.
		assertTrue(GameState.getAmountDiamonds() < 25);
		// too few diamonds: the bank opens, the construction goes on
		GameState.substractDiamonds(25);
		click(park);
		tap(win(R.id.button_ok));
		assertTrue(GoToBank.isOpen());
		assertEquals(2, park.getState());
		// wait it out
		pass(31);
		assertEquals(3, house.getState());
		assertEquals(3, park.getState());
	}

	@Test
	public void buildRefusedOnOccupiedLandWhenLockedOrShortOfCash() {
		long cash = GameState.getAmountCash();
		StaticUnit hotel = choose("hotel1", 37, 40);
		tap(view(R.id.button_ok));
		// The hotel overlaps the accommodation already at (37,40), so OK leaves it in placing
		// state 1 and nothing is charged.
		assertEquals(1, hotel.getState());
		assertEquals(cash, GameState.getAmountCash());
		assertTrue(at(37, 40) instanceof Accomodation && at(37, 40) != hotel);
		tap(view(R.id.button_cancel));
		assertFalse(GameState.getUnits().contains(hotel));
		// The cargo facility is still locked, so there is no unit and an error is shown.
		assertNull(choose("cargofacility", 32, 32));
		assertTrue(ErrorMessage.isOpen());
		WindowManager.closeAll();
		// 100 cash is short of the hotel's 500, so the exchange window opens.
		GameState.substractCash(cash - 100);
		assertNull(choose("hotel1", 32, 32));
		assertTrue(Exchange.isOpen());
		// Past the facility limit (one terminal) the price is in diamonds, and the cash is charged too.
		WindowManager.closeAll();
		GameState.addCash(10000, false);
		GameState.addDiamonds(999);
		StaticUnit terminal = choose("terminal", 32, 32);
		// Once the cash is taken away, the OK is refused: the terminal stays in state 1 and none
		// of the diamonds go.
		GameState.substractCash(10000);
		tap(view(R.id.button_ok));
		assertEquals(1, terminal.getState());
		assertEquals(25 + 999, GameState.getAmountDiamonds());
	}

	@Test
	public void collectProfitWhenDue() {
		StaticUnit house = load("countryhouse", 35, 38);
		StaticUnit cargo = load("cargofacility", 37, 37);
		GameState.substractFuel(50);
		// The first pass starts the production; the second makes every producer due.
		pass(1);
		pass(1200);
		long cash = GameState.getAmountCash();
		long points = GameState.getTouristPoints();
		// (37,40) and (33,40) are units from the starting island.
		click(at(37, 40));
		click(at(33, 40));
		click(house);
		click(cargo);
		click(at(48, 40));
		// Clicks collect without opening any window, giving 110 cash, 5 tourist points and 5
		// passengers, with cargo at 125 and fuel back up from 50 to 70.
		assertEquals(cash + 110, GameState.getAmountCash());
		assertEquals(points + 5, GameState.getTouristPoints());
		assertEquals(5, GameState.getPassengers());
		assertEquals(125, GameState.getAmountCargo());
		assertEquals(70, GameState.getAmountFuel());
		assertFalse(WindowManager.isAnyWindowVisible());
	}

	@Test
	public void terminalAndStorageCapsStopTheCollection() {
		StaticUnit house = load("countryhouse", 35, 38);
		StaticUnit cargo = load("cargofacility", 37, 37);
		// Two places short of the terminal cap, while the house yields more than two.
		GameState.addPassengers(Terminal.getMaxPassengers() - 2, true);
		GameState.addCargo(CargoFacility.getMaxCargoStorage(), true);
		GameState.addFuel(FuelDepot.getMaxFuel() - GameState.getAmountFuel(), true);
		pass(1);
		pass(1200);
		click(house);
		click(cargo);
		click(at(48, 40));
		// The surplus is cut off at each cap.
		assertEquals(Terminal.getMaxPassengers(), GameState.getPassengers());
		assertEquals(CargoFacility.getMaxCargoStorage(), GameState.getAmountCargo());
		assertEquals(FuelDepot.getMaxFuel(), GameState.getAmountFuel());
		// the full terminal stops the next collection
		pass(180);
		click(house);
		assertEquals(Terminal.getMaxPassengers(), GameState.getPassengers());
	}

	@Test
	public void upgradeTerminalTowerCargoAndRepairFacility() {
		Terminal terminal = Terminal.get();
		click(terminal);
		tap(win(R.id.button_ok));
		// The starting cash cannot pay the terminal upgrade, so the exchange opens and the state
		// stays 3.
		assertTrue(Exchange.isOpen());
		assertEquals(3, terminal.getState());
		WindowManager.closeAll();
		GameState.addCash(100000, false);
		GameState.addDiamonds(200);
		StaticUnit cargo = load("cargofacility", 37, 37);
		StaticUnit repair = load("repairfacilitity", 32, 32);
		for (StaticUnit unit : new StaticUnit[] { terminal, TrafficTower.get(), cargo, repair }) {
			click(unit);
			tap(win(R.id.button_ok));
			assertEquals(4, unit.getState());
			// stored, so the upgrade survives a restart
			assertEquals("4", Game.dcm.objects.get("" + unit.getId()).getValue("state"));
		}
		// The four upgrades cost 40000 cash in total, and 50 plus 95 diamonds.
		assertEquals(5000 + 100000 - 15000 - 25000, GameState.getAmountCash());
		assertEquals(25 + 200 - 50 - 95, GameState.getAmountDiamonds());
		// 45 minutes finish all upgrades, after which the new caps apply.
		pass(45 * 60);
		assertEquals(200, Terminal.getMaxPassengers());
		assertEquals(4, TrafficTower.get().getMaxHangars());
		assertEquals(250, CargoFacility.getMaxCargoStorage());
		assertEquals(40, RepairFacility.getRepairDiscountPercentage());
	}

	@Test
	public void markAndDemolishInDemolishMode() {
		StaticUnit resort = at(37, 40);
		StaticUnit road = at(36, 42);
		StaticUnit park = at(33, 40);
		tap(view(R.id.button_demolish));
		click(resort);
		click(road);
		// The terminal cannot be marked, as the next assertion shows.
		click(Terminal.get());
		assertTrue(resort.isMarkedForDemolishing());
		assertFalse(Terminal.get().isMarkedForDemolishing());
		tap(view(R.id.button_ok));
		// The marked building goes to state 5 and is removed later, while the road vanishes at
		// once.
		assertEquals(5, resort.getState());
		assertNull(at(36, 42));
		assertFalse(GameState.getUnits().contains(road));
		pass(10);
		// Ten seconds are enough to finish the demolition.
		assertNull(at(37, 40));
		assertFalse(GameState.getUnits().contains(resort));
		// cancel takes the marks away
		tap(view(R.id.button_demolish));
		click(park);
		tap(view(R.id.button_cancel));
		assertFalse(park.isMarkedForDemolishing());
		assertEquals(3, park.getState());
	}

	@Test
	public void relocateAndMirror() {
		StaticUnit resort = at(37, 40);
		tap(view(R.id.button_relocate));
		click(resort);
		assertSame(resort, GameState.getDraggingObject());
		resort.setCoordinates(33, 40);
		tap(view(R.id.button_ok));
		// (33,40) is taken by the park, so OK is refused and the resort stays in placing state 1.
		assertEquals(1, resort.getState());
		resort.setCoordinates(32, 32);
		tap(view(R.id.button_ok));
		assertEquals(3, resort.getState());
		// Moved to (32,32), the resort covers (33,33) and frees its old tiles.
		assertSame(resort, at(33, 33));
		assertNull(at(37, 40));
		// mirror while placing: the 3x2 go-cart track (level 8) turns to 2x3
		GameState.addXP(3675);
		StaticUnit cart = choose("gocart", 35, 32);
		tap(view(R.id.button_mirror));
		assertTrue(cart.isMirrored());
		tap(view(R.id.button_ok));
		assertEquals(2, cart.getState());
		assertSame(cart, at(36, 34));
		// Once mirrored, it reaches (36,34) but not (37,32).
		assertNull(at(37, 32));
	}

	private static int count(Class<?> type) {
		// Counts every moving unit that is an instance of the given type, subclasses included.
		int count = 0;
		for (MovingUnit unit : MovingUnit.getAllObjects())
			if (type.isInstance(unit)) count++;
		return count;
	}

	@Test
	public void roadsInRoadModeBringCars() {
		long cash = GameState.getAmountCash();
		// 27 roads at the start: three vehicles, a third of them buses
		assertEquals(1, count(Bus.class));
		int cars = count(Car.class);
		tap(view(R.id.button_road));
		// Lays four roads in column 36, from row 36 to row 39.
		for (int y = 36; y < 40; y++)
			Game.layRoad(Game.grid.getTile(36, y));
		// The tile holds an accommodation, so no road is laid there.
		Game.layRoad(Game.grid.getTile(37, 40));
		assertTrue(at(37, 40) instanceof Accomodation);
		tap(view(R.id.button_ok));
		// Four roads at 10 cash each cost 40.
		assertEquals(cash - 40, GameState.getAmountCash());
		assertEquals(3, at(36, 36).getState());
		pass(1);
		// One new road adds exactly one car after a tick.
		assertEquals(cars + 1, count(Car.class));
		// cancelled roads go away unpaid
		tap(view(R.id.button_road));
		Game.layRoad(Game.grid.getTile(35, 39));
		assertTrue(at(35, 39) instanceof Road);
		tap(view(R.id.button_cancel));
		assertNull(at(35, 39));
		// the cash pays for one road of two
		GameState.substractCash(GameState.getAmountCash() - 10);
		tap(view(R.id.button_road));
		Game.layRoad(Game.grid.getTile(35, 39));
		Game.layRoad(Game.grid.getTile(34, 39));
		tap(view(R.id.button_ok));
		assertEquals(0, GameState.getAmountCash());
		assertTrue(at(35, 39) instanceof Road);
		// Roads are paid in the order laid; the unpaid one is dropped.
		assertNull(at(34, 39));
	}

	@Test
	public void treasureChestOpensOnceItsLandIsBought() {
		// Two seconds let the land-sale signs show.
		pass(2);
		ExpansionBlock block = null;
		for (ExpansionBlock b : Grid.getBlocks())
			if (block == null && b.isSignVisible()) block = b;
		TreasureChest chest = null;
		for (Tile tile : block.getTiles())
			if (tile.getObject() instanceof TreasureChest) chest = (TreasureChest) tile.getObject();
		// a chest on land not bought yet stays shut
		click(chest);
		// Clicking a chest on unbought land gives nothing, so the starting 25 diamonds stay.
		assertEquals(25, GameState.getAmountDiamonds());
		block.unlock();
		assertTrue(block.getTiles().get(0).isUnlocked());
		assertTrue(Game.grid.isWithinBounds(chest.getGridX(), chest.getGridY()));
		click(chest);
		// The chest pays 43 diamonds.
		assertEquals(25 + 43, GameState.getAmountDiamonds());
		advance(2);
		// Two seconds after opening, the chest is removed from the units.
		assertFalse(GameState.getUnits().contains(chest));
	}

	@Test
	public void treasureChestGoesOnNoOccupiedTile() {
		ExpansionBlock block = null;
		TreasureChest chest = null;
		for (ExpansionBlock b : Grid.getBlocks())
			for (Tile tile : b.getTiles())
				if (chest == null && tile.getObject() instanceof TreasureChest) {
					chest = (TreasureChest) tile.getObject();
					block = b;
				}
		// The existing chest is deleted from storage and from the game, so only a fresh placement
		// could add one.
		chest.removeFromDb();
		GameState.removeUnit(chest);
		StaticUnit blocker = load("smallpark", 0, 0);
		// The same blocker object is put on every tile of that block.
		for (Tile tile : block.getTiles()) tile.placeObject(blocker);
		TreasureChest.addTreasureChestsToTheIsland();
		// No tile was replaced by a chest.
		for (Tile tile : block.getTiles()) assertSame(blocker, tile.getObject());
	}
}
