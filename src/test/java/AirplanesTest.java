/*
 * JUnit tests of the airport side of the game, run through the helpers of GameTest such as
 * advance, tick, idle, view and tap. The local helpers chain a plane through its cycle. A hangar
 * is found or a unit is built at the first valid spot, game time is advanced past the arrival, and
 * the loop is ticked until the plane stands on a runway. Tapping the plane then pays the flight
 * and ticks it back off the runway. Each test checks cash, XP, fuel, passengers or window state
 * against fixed amounts, and the static reward queues are emptied after every test.
 */
import static org.junit.Assert.*;

import android.widget.AdapterView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import game.GameState;

import gui.BuildingReward;
import gui.ErrorMessage;
import gui.Exchange;
import gui.GuestFlightList;
import gui.LevelUp;
import gui.MedalReward;
import gui.Reward;
import gui.ShopMenu;
import gui.component.TwoWayGridView;

import interfaces.Buildable;

import java.util.Arrays;

import managers.WindowManager;

import objects.DestinationForCargo;
import objects.DestinationForPassengers;
import objects.GridObject;
import objects.GuestFlight;
import objects.RepairFacility;
import objects.Runway;
import objects.StaticUnit;
import objects.TrafficTower;

import org.junit.After;
import org.junit.Test;

import vehicles.Airplane;
import vehicles.OwnAirplane;

/** Airplanes: own planes to passenger and cargo destinations, medals, repairs, guest flights. */
public class AirplanesTest extends GameTest {

	/**
	 * Closing a window can let the next queued reward open, so the loop repeats until no check
	 * still finds a queued window.
	 */
	@After
	public void drainQueues() {
		// The reward windows' queues are static: leave none to the next test.
		do WindowManager.closeAll(); while (Reward.check() || MedalReward.check() || BuildingReward.check() || LevelUp.check());
	}

	private static objects.Hangar seededHangar() {
		// Returns the first hangar among the units, or null when there is none.
		for (Buildable b : GameState.getUnits())
			if (b instanceof objects.Hangar) return (objects.Hangar) b;
		return null;
	}

	/** Built at the first free spot from the middle of the island on. */
	private static <T extends StaticUnit> T build(T unit) {
		// Scans rows 30 to 63 and columns 20 to 55 row by row; the first valid spot wins.
		for (int y = 30; y < 64; y++)
			for (int x = 20; x < 56; x++)
				if (unit.isValidLocation(x, y)) {
					unit.setCoordinates(x, y);
					// The unit is finished at once and then stored, without going through a
					// construction phase.
					unit.forceBuild();
					unit.saveToDb();
					return unit;
				}
		// Fails the test rather than returning an unplaced unit.
		throw new AssertionError("no room for " + unit.getKey());
	}

	/** Back from its destination (and on a runway if one is free). */
	private static void flyBack(OwnAirplane plane) {
		// One second past the arrival time, so the plane is sure to be back.
		advance(plane.getArrivalTimeSecondsLeft() + 1);
		land(plane);
	}

	private static void land(Airplane plane) {
		// Gives up after 80 ticks; without a free runway the plane is still in the air afterwards.
		for (int i = 0; i < 80 && !plane.isOnRunway(); i++) tick();
	}

	/** A tap on the plane standing on its runway (as the engine hands it on); it then takes off. */
	private static void collect(Airplane plane) {
		// The tap at the sprite's centre must be accepted by the plane itself.
		assertTrue(plane.checkClick(plane.getX() + plane.getWidth() / 2, plane.getY() + plane.getHeight() / 2));
		// Ticks, at most 80 times, until the plane has left its runway.
		for (int i = 0; i < 80 && plane.getRunway() != null; i++) tick();
	}

	private static void tapItem(AdapterView<?> list, int position) {
		// The row view is made by the adapter, and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private void tapShopTile(int position) {
		TwoWayGridView grid = view(R.id.grid);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		idle();
	}

	private String errorShown() {
		// Closes the error after reading it, so the next step starts with no window open.
		assertTrue(ErrorMessage.isOpen());
		String text = ((TextView) view(R.id.error_message_text)).getText().toString();
		ErrorMessage.close();
		return text;
	}

	private String string(int id, Object... args) {
		return activity.getString(id, args);
	}

	private OwnAirplane seededPlaneHome() {
		OwnAirplane plane = seededHangar().getAirplane();
		// A runway is needed, or flyBack leaves the seeded plane circling.
		build(new Runway(null, "runway1", 1));
		flyBack(plane);
		collect(plane);
		assertTrue(plane.isInHangar());
		return plane;
	}

	@Test
	public void seededPlaneLandsOnAFreeRunwayAndPaysItsFlight() {
		OwnAirplane plane = seededHangar().getAirplane();
		assertTrue(plane.isInAir());
		assertEquals("rome", plane.getDestination().getKey());
		flyBack(plane);
		// Arrival alone does not land the plane; it waits in the air until a runway is built.
		assertTrue("no runway: it stays in the air", plane.isInAir());

		Runway runway = build(new Runway(null, "runway1", 1));
		land(plane);
		assertSame(plane, runway.getAirplane());
		long cash = GameState.getAmountCash(), xp = GameState.getAmountXP();
		collect(plane);
		// A rome flight pays 300 cash and 10 XP when the plane is collected.
		assertEquals(cash + 300, GameState.getAmountCash());
		assertEquals(xp + 10, GameState.getAmountXP());
		// A fresh instance reads the count, so completed flights are kept beyond the single
		// object.
		assertEquals(1, new DestinationForPassengers("rome").getAmountCompleted());
		assertTrue(plane.isInHangar());
		assertTrue(runway.isEmpty());
	}

	@Test
	public void planeBoughtInTheShopFliesToAPassengerDestination() {
		ShopMenu.showType(ShopMenu.Type.AIRPLANE);
		idle();
		tapShopTile(0);
		// With no free hangar the purchase is refused and the starting 5000 cash stays.
		assertEquals(string(R.string.shop_item_no_free_hangar), errorShown());
		assertEquals(5000, GameState.getAmountCash());
		ShopMenu.close();

		objects.Hangar hangar = build(new objects.Hangar(null, "hangar1", 1));
		assertTrue(hangar.click());
		tap(view(R.id.button));
		tapShopTile(0);
		assertFalse(WindowManager.isAnyWindowVisible());
		// The plane cost 2000 of the 5000.
		assertEquals(3000, GameState.getAmountCash());
		OwnAirplane plane = hangar.getAirplane();
		assertEquals("plane1", plane.getKey());

		assertTrue(hangar.click());
		assertTrue(gui.DestinationListForPassengers.isOpen());
		tapItem((AdapterView<?>) view(R.id.grid), 0);
		// rome needs 10 passengers and there are none, so the exchange window opens and the plane
		// stays home.
		assertTrue("10 passengers short", Exchange.isOpen());
		assertTrue(plane.isInHangar());
		Exchange.close();
		GameState.addPassengers(10, true);
		tapItem((AdapterView<?>) view(R.id.grid), 0);
		assertFalse(WindowManager.isAnyWindowVisible());
		assertTrue(plane.isInAir());
		assertEquals("rome", plane.getDestination().getKey());
		assertEquals(0, GameState.getPassengers());
		// Exactly 10 passengers are added, so none are left after boarding, and the flight takes 5
		// fuel from the starting 100.
		assertEquals(95, GameState.getAmountFuel());
	}

	@Test
	public void passengerDestinationsRefuseLockedTooBigAndFuelShort() {
		// 705 XP reaches level 4; row 4 unlocks at level 5.
		GameState.addXP(705);
		OwnAirplane plane = seededPlaneHome();
		WindowManager.closeAll();
		GameState.addPassengers(100, true);
		seededHangar().click();
		AdapterView<?> list = view(R.id.grid);
		tapItem(list, 4);
		assertEquals(string(R.string.will_be_unlocked_at, 5), errorShown());
		tapItem(list, 3);
		assertEquals(string(R.string.airplane_cant_handle_that_many_passengers), errorShown());
		// Draining all fuel makes even destination 0 fail; the exchange opens and the 100
		// passengers stay.
		GameState.substractFuel(GameState.getAmountFuel());
		tapItem(list, 0);
		assertTrue(Exchange.isOpen());
		assertTrue(plane.isInHangar());
		assertEquals(100, GameState.getPassengers());
	}

	@Test
	public void flightsCompletedEarnBronzeSilverAndGoldMedals() {
		DestinationForPassengers rome = new DestinationForPassengers("rome");
		for (int n = 1; n <= 30; n++) {
			rome.completed();
			// Medals come after 5, 15 and 30 completed flights, and each kind is counted once.
			assertEquals(n + " flights", n >= 5 ? 1 : 0, GameState.getAmountBronzeMedals());
			assertEquals(n + " flights", n >= 15 ? 1 : 0, GameState.getAmountSilverMedals());
			assertEquals(n + " flights", n >= 30 ? 1 : 0, GameState.getAmountGoldMedals());
		}
		// A 31st flight, made through another instance of rome, adds no medal.
		new DestinationForPassengers("rome").completed();
		assertTrue(rome.hasBronzeMedal() && rome.hasSilverMedal() && rome.hasGoldMedal());
		assertEquals(1, GameState.getAmountBronzeMedals());
		assertEquals(1, GameState.getAmountSilverMedals());
		assertEquals(1, GameState.getAmountGoldMedals());
		assertEquals(0, rome.getFlightsNeededForNextMedal());
		long xp = GameState.getAmountXP();
		// Three medal windows are queued; each button tap pays its XP: 200, 500 and 1000.
		for (int i = 0; i < 3; i++) {
			assertTrue(MedalReward.check());
			tap(view(R.id.button));
		}
		assertFalse(MedalReward.check());
		assertEquals(xp + 200 + 500 + 1000, GameState.getAmountXP());
	}

	@Test
	public void planeNeedingRepairIsRepairedWithTheFacilityDiscount() {
		// 4980 XP and large stocks make athens and plane2 available and keep six flights from
		// running short.
		GameState.addXP(4980);
		GameState.addPassengers(1000, true);
		GameState.addFuel(1000, true);
		build(new Runway(null, "runway1", 1));
		build(new Runway(null, "runway1", 1)); // the seeded plane lands on one
		objects.Hangar hangar = build(new objects.Hangar(null, "hangar1", 1));
		OwnAirplane plane = new OwnAirplane("plane2");
		GameState.addCash(10000, false);
		assertTrue(plane.buy(hangar));
		DestinationForPassengers athens = new DestinationForPassengers("athens");
		// Six athens flights wear the plane out until it needs repair.
		for (int i = 0; i < 6; i++) {
			assertTrue(plane.setDestination(athens));
			flyBack(plane);
			collect(plane);
		}
		assertTrue(plane.needsRepair());
		assertFalse("no flight before the repair", plane.setDestination(athens));
		assertEquals(100, plane.getRepairCost());
		build(new RepairFacility(null, RepairFacility.KEY, 1));
		// The facility lowers the cost from 100 to 70, a 30 percent discount.
		assertEquals(70, plane.getRepairCost());

		WindowManager.closeAll();
		// Leaves 69 cash, one short of the 70 repair.
		GameState.substractCash(GameState.getAmountCash() - 69);
		hangar.click();
		tap(view(R.id.button));
		assertTrue("1 cash short", Exchange.isOpen());
		Exchange.close();
		GameState.addCash(1, false);
		tap(view(R.id.button));
		assertEquals(0, GameState.getAmountCash());
		assertTrue(plane.isRepairing());
		// After 600 seconds, a single tick ends the repair.
		advance(600);
		tick();
		assertFalse(plane.isRepairing() || plane.needsRepair());
		assertTrue(plane.setDestination(athens));
	}

	@Test
	public void cargoPlaneFliesToACargoDestination() {
		ShopMenu.showType(ShopMenu.Type.AIRPLANE);
		idle();
		// The shop tile index is the key's position in GridObject.AIRPLANE.
		int cargoTile = Arrays.asList(GridObject.AIRPLANE).indexOf("plane_cargo1");
		tapShopTile(cargoTile);
		assertEquals(string(R.string.will_be_unlocked_at, 8), errorShown());

		// 3675 XP reaches level 8, where the cargo plane unlocks.
		GameState.addXP(3675);
		GameState.addCash(15000, false);
		objects.Hangar hangar = build(new objects.Hangar(null, "hangar1", 1));
		ShopMenu.showType(ShopMenu.Type.AIRPLANE);
		idle();
		tapShopTile(cargoTile);
		OwnAirplane plane = hangar.getAirplane();
		assertEquals("plane_cargo1", plane.getKey());

		WindowManager.closeAll();
		hangar.click();
		// Clicking a hangar with a cargo plane opens the hangar window, not the passenger
		// destination list.
		assertTrue(gui.Hangar.isOpen());
		AdapterView<?> list = view(R.id.grid);
		// the row shows the destination's name, the string its key names
		assertEquals("CARGO_DESTINATION_1", DestinationForCargo.getList().get(0).getKey());
		assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().startsWith(string(R.string.CARGO_DESTINATION_1) + "\n"));
		tapItem(list, 0);
		// The first cargo destination needs 30 cargo.
		assertTrue("30 cargo short", Exchange.isOpen());
		Exchange.close();
		GameState.addCargo(30, true);
		tapItem(list, 0);
		assertFalse(WindowManager.isAnyWindowVisible());
		assertTrue(plane.isInAir());
		assertEquals(0, GameState.getAmountCargo());
		// Two fuel charges, 15 and 5, come off the starting 100.
		assertEquals(100 - 15 - 5, GameState.getAmountFuel());
	}

	@Test
	public void guestFlightLandsOnTheRunwayAndPaysItsXP() {
		// Starts from an empty guest list so the flights read below are new ones.
		TrafficTower.clearGuestFlightList();
		// A drawn guest flight needs this runway to land on.
		Runway runway = build(new Runway(null, "runway1", 1));
		// What the tower's update does every 10 to 30 seconds; a drawn plane may find no destination.
		for (int i = 0; i < 100 && TrafficTower.get().getFlights().size() < 2; i++)
			TrafficTower.check();
		GuestFlight flight = TrafficTower.get().getFlights().get(0);
		// a flight is restored from its own text
		GuestFlight restored = GuestFlight.fromString(flight.toString());
		assertTrue(restored.isValid());
		assertEquals(flight.toString(), restored.toString());
		GameState.substractTouristPoints(GameState.getTouristPoints());
		GuestFlightList.open();
		tapItem((AdapterView<?>) view(R.id.grid), 0);
		// Zero tourist points opens the exchange instead of booking the flight.
		assertTrue("no tourist points", Exchange.isOpen());
		Exchange.close();

		// Paying the exact cost leaves zero points afterwards.
		GameState.addTouristPoints(flight.getTouristPointsCost(), true);
		long fuel = GameState.getAmountFuel(), xp = GameState.getAmountXP();
		tapItem((AdapterView<?>) view(R.id.grid), 0);
		assertFalse(GuestFlightList.isOpen());
		assertFalse(TrafficTower.get().getFlights().contains(flight));
		assertEquals(0, GameState.getTouristPoints());
		assertEquals(fuel - flight.getFuelCost(), GameState.getAmountFuel());
		// The booked guest plane is held by the runway at once.
		Airplane guest = runway.getAirplane();
		// one flight per free runway: the next one waits
		GameState.addTouristPoints(1000, true);
		GameState.addFuel(1000, true);
		GuestFlightList.open();
		tapItem((AdapterView<?>) view(R.id.grid), 0);
		// With the only runway taken, the second booking is refused and its flight stays listed.
		assertEquals(string(R.string.guestflight_no_free_runway), errorShown());
		assertEquals(1, TrafficTower.get().getFlights().size());
		WindowManager.closeAll();
		land(guest);
		collect(guest);
		// The guest flight's XP is paid on collection, and the plane then leaves the airplane
		// list.
		assertEquals(xp + flight.getProfitXP(), GameState.getAmountXP());
		assertFalse(GameState.getAirplanes().contains(guest));
	}
}

