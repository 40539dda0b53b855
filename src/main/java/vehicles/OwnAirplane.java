/*
 * Keeps one player airplane through a cycle: in the hangar, in the air, landing, standing on a
 * runway, taking off and back in the hangar. setDestination pays fuel and passengers or cargo and
 * sets the arrival stamp. step lands the plane on a free runway once that time has passed. A tap
 * on the parked plane runs collect, which pays the profit and clears the stamps, and then the
 * take-off. Flight minutes build up in collect until needsRepair holds; repair starts a timer that
 * step ends. Each state change is written to the planes table through saveToDb.
 */
package vehicles;

import common.Alert;
import common.F;

import data.DataCollection;

import definitions.ObjectDefinition;

import engine.SSActivity;

import game.Game;
import game.GameState;
import game.Sfx;

import java.util.HashMap;

import managers.DataManager;
import managers.RewardManager;

import objects.Destination;
import objects.DestinationForCargo;
import objects.DestinationForPassengers;
import objects.Hangar;
import objects.RepairFacility;
import objects.Runway;

/**
 * The player's airplane. It waits in its hangar, flies to a destination, lands on a free runway
 * when back, is collected by a tap and needs a repair after some flight minutes. Stored in the
 * planes table.
 */
public class OwnAirplane extends Airplane
{
	/**
	 * Null until the first saveToDb; buy refuses an airplane that already has one.
	 */
	private Integer id;
	private Integer hangarId;
	// yyyyMMddHHmmss stamps, 0 = none
	private long departureTimeStamp = 0;
	/**
	 * Non-zero from departure until collect; it decides isInHangar and isInAir together with the
	 * runway.
	 */
	private long arrivalTimeStamp = 0;
	/**
	 * Non-zero while a repair is set; step resets it to 0 once the alert has expired.
	 */
	private long repairTimeStamp = 0;
	private String destinationKey;
	/**
	 * Cache for destinationKey, rebuilt by getDestination when the keys differ.
	 */
	private Destination destination;
	private int flightCounter = 0;
	private long totalFlightMinutes = 0;
	/**
	 * Grows in collect and goes back to 0 when a repair ends; needsRepair compares it with
	 * getRepairAfterMinutes.
	 */
	private long flightMinutesSinceLastRepair = 0;
	private int repairCounter = 0;
	/**
	 * Counts only the steps spent in the air, because of the short-circuit in step's landing
	 * check.
	 */
	private int steps = 0;

	/**
	 * A new airplane, not bought yet (see buy).
	 */
	public OwnAirplane(String key)
	{
		super(key);
	}

	/**
	 * A stored airplane, added to the game state.
	 */
	public static void loadFromDb(DataCollection.Record record)
	{
		// Records without a key are skipped, since the constructor loads the sprite by key.
		if (record == null || record.getValue("key") == null)
		{
			return;
		}
		OwnAirplane plane = new OwnAirplane(record.getValue("key"));
		plane.id = F.toInt(record.getId(), null);
		plane.hangarId = F.toInt(record.getValue("hangarId"), null);
		plane.departureTimeStamp = F.toLong(record.getValue("departureTimeStamp"), 0);
		plane.arrivalTimeStamp = F.toLong(record.getValue("arrivalTimeStamp"), 0);
		plane.repairTimeStamp = F.toLong(record.getValue("repairTimeStamp"), 0);
		String destination = record.getValue("destination");
		// An empty string means no destination, matching the "" that saveToDb writes.
		plane.destinationKey = destination == null || destination.equals("") ? null : destination;
		plane.flightCounter = F.toInt(record.getValue("flightCounter"), 0);
		plane.totalFlightMinutes = F.toLong(record.getValue("totalFlightMinutes"), 0);
		plane.flightMinutesSinceLastRepair = F.toLong(record.getValue("flightMinutesSinceLastRepair"), 0);
		plane.repairCounter = F.toInt(record.getValue("repairCounter"), 0);
		GameState.addAirplane(plane);
	}

	public void saveToDb()
	{
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("key", key);
		// A zero stamp is stored as an empty string; loadFromDb reads it back with default 0.
		values.put("departureTimeStamp", departureTimeStamp > 0 ? String.valueOf(departureTimeStamp) : "");
		values.put("arrivalTimeStamp", arrivalTimeStamp > 0 ? String.valueOf(arrivalTimeStamp) : "");
		values.put("repairTimeStamp", repairTimeStamp > 0 ? String.valueOf(repairTimeStamp) : "");
		values.put("destination", destinationKey != null ? destinationKey : "");
		values.put("flightCounter", String.valueOf(flightCounter));
		values.put("totalFlightMinutes", String.valueOf(totalFlightMinutes));
		values.put("flightMinutesSinceLastRepair", String.valueOf(flightMinutesSinceLastRepair));
		values.put("repairCounter", String.valueOf(repairCounter));
		values.put("hangarId", hangarId != null ? String.valueOf(hangarId) : "");
		// A null id asks the table for a new row; the id is then taken from the record after
		// update.
		DataCollection.Record record = new DataCollection.Record(id != null ? String.valueOf(id) : null, values);
		DataManager.planes.update(record);
		if (id == null)
		{
			id = F.toInt(record.getId(), null);
		}
	}

	public Integer getId()
	{
		return id;
	}

	/* BUY */
	public long getCostCash()
	{
		// Read as a double and cut to a whole number, so "1500.7" gives 1500; missing or negative
		// values give 0.
		return Math.max(0, (long) F.toDouble(ObjectDefinition.getProperty(key, "constructionCash"), 0));
	}

	public long getCostDiamonds()
	{
		return Math.max(0, (long) F.toDouble(ObjectDefinition.getProperty(key, "constructionDiamonds"), 0));
	}

	/**
	 * Pays the airplane and puts it into the (empty) hangar; false when short of cash or diamonds.
	 */
	public boolean buy(Hangar hangar)
	{
		// Every refusal comes before any payment, so a false result charges nothing.
		if (id != null || hangar == null || hangar.getId() == null || !hangar.isEmpty()
			|| getCostCash() > GameState.getAmountCash() || getCostDiamonds() > GameState.getAmountDiamonds())
		{
			return false;
		}
		SSActivity.currentGame.substractCash(getCostCash());
		SSActivity.currentGame.substractDiamonds(getCostDiamonds());
		hangarId = hangar.getId();
		// Saved before it is added to the game state, so the airplane already has its id.
		saveToDb();
		GameState.addAirplane(this);
		hangar.removeAirplane();
		RewardManager.airplaneBought();
		return true;
	}

	/* FLIGHT */
	public Destination getDestination()
	{
		if (destinationKey == null)
		{
			return null;
		}
		// A key that is a valid cargo destination gives the shared cargo object; any other key
		// gives a new passenger destination.
		if (destination == null || !destination.getKey().equals(destinationKey))
		{
			destination = DestinationForCargo.isValidCargoDestination(destinationKey) ? DestinationForCargo.get(destinationKey) : new DestinationForPassengers(destinationKey);
		}
		return destination;
	}

	public boolean isInHangar()
	{
		// The runway is set from land until the end of take-off, and collect has cleared the
		// arrival stamp by then, so the airplane counts as in the hangar again.
		return arrivalTimeStamp == 0 && getRunway() == null;
	}

	public boolean isInAir()
	{
		return arrivalTimeStamp > 0 && getRunway() == null;
	}

	public long getArrivalTimeSecondsLeft()
	{
		return arrivalTimeStamp > 0 ? new Alert(arrivalTimeStamp).getTimeLeftSeconds() : 0;
	}

	/**
	 * Sends the airplane: pays the fuel and the passengers (or cargo) and departs. False when it is
	 * not ready, too small, the destination is locked or something is short.
	 */
	@Override
	public boolean setDestination(Destination destination)
	{
		// An airplane that is flying, parked, due for repair or too small for the destination is
		// refused before any cost is looked at.
		if (destination == null || !isInHangar() || needsRepair() || isRepairing() || !destination.airplaneIsBigEnough(this))
		{
			return false;
		}
		long fuel = destination.getFuelCost(this);
		// Fuel is checked first and taken last, so a refusal on cargo or passengers takes nothing.
		if (fuel > GameState.getAmountFuel())
		{
			return false;
		}
		if (destination instanceof DestinationForCargo)
		{
			DestinationForCargo cargoDestination = (DestinationForCargo) destination;
			if (!cargoDestination.isUnlocked() || !cargoDestination.enoughCargoAvailable())
			{
				return false;
			}
			GameState.substractCargo(cargoDestination.getCargoCost());
		}
		else if (destination instanceof DestinationForPassengers)
		{
			DestinationForPassengers passengerDestination = (DestinationForPassengers) destination;
			if (!passengerDestination.isUnlocked() || !passengerDestination.enoughPassengersAvailable())
			{
				return false;
			}
			GameState.substractPassengers(passengerDestination.getPassengers());
		}
		GameState.substractFuel(fuel);
		departureTimeStamp = F.getYYYYMMDDHHSS();
		// The arrival stamp is what step tests through getArrivalTimeSecondsLeft.
		arrivalTimeStamp = F.getYYYYMMDDHHSS(destination.getFlightTimeSeconds());
		destinationKey = destination.getKey();
		this.destination = destination;
		saveToDb();
		RewardManager.ownAirplaneSent();
		return true;
	}

	@Override
	public void step()
	{
		super.step();
		// A finished repair bumps repairCounter and clears the minutes; with 120 repair minutes
		// and 45-minute flights, needsRepair holds again after the third collect (135 minutes).
		if (repairTimeStamp > 0 && new Alert(repairTimeStamp).isExpired())
		{
			repairTimeStamp = 0;
			flightMinutesSinceLastRepair = 0;
			repairCounter++;
			saveToDb();
		}
		// back: land on a free runway (looked for once a second)
		if (isInAir() && ++steps % 10 == 0 && Game.isLoadingCompleted() && getArrivalTimeSecondsLeft() <= 0)
		{
			Runway runway = Runway.getFree(this);
			if (runway != null)
			{
				// land sets the runway, so isInAir turns false and the check stops.
				land(runway);
			}
		}
	}

	/**
	 * Back in the hangar after leaving the runway.
	 */
	@Override
	protected void tookOff()
	{
	}

	/**
	 * Cash and XP of the destination, its completion and the flight minutes.
	 */
	@Override
	protected void collect()
	{
		// Runs from Airplane.click while the plane stands on the runway, before takeOff.
		Destination destination = getDestination();
		if (destination != null)
		{
			GameState.addCash(destination.getProfitCash(), true);
			GameState.addXP(destination.getProfitXP());
			showLabel("images/icon_cash.png", destination.getProfitCash(), 1);
			showLabel("images/icon_xp.png", destination.getProfitXP(), 0);
			// Whole minutes only, so a flight of 5430 seconds adds 90.
			long minutes = destination.getFlightTimeSeconds() / 60;
			totalFlightMinutes += minutes;
			flightMinutesSinceLastRepair += minutes;
			destination.completed();
			if (destination instanceof DestinationForCargo)
			{
				RewardManager.ownCargoAirplaneReceived();
			}
			else
			{
				RewardManager.ownPassengerAirplaneReceived();
			}
		}
		// The flight counts and the stamps are cleared even without a destination, so the airplane
		// can leave for the hangar.
		flightCounter++;
		departureTimeStamp = 0;
		arrivalTimeStamp = 0;
		destinationKey = null;
		this.destination = null;
		saveToDb();
		Sfx.collect();
	}

	/* REPAIR */
	public long getRepairAfterMinutes()
	{
		return getProperty("repairAfterMinutes", 120);
	}

	public boolean needsRepair()
	{
		// False while a repair stamp is set, so repair cannot start a second time.
		return repairTimeStamp == 0 && flightMinutesSinceLastRepair >= getRepairAfterMinutes();
	}

	public boolean isRepairing()
	{
		return repairTimeStamp > 0 && !new Alert(repairTimeStamp).isExpired();
	}

	public long getRepairTimeSeconds()
	{
		return getProperty("repairTime", 600);
	}

	public long getRepairTimeSecondsLeft()
	{
		return repairTimeStamp > 0 ? new Alert(repairTimeStamp).getTimeLeftSeconds() : 0;
	}

	/**
	 * Cash for a repair, less the repair facility's discount.
	 */
	public long getRepairCost()
	{
		// Without a repairCash property the price is 100 per runway level: level 2 gives 200, and
		// a 25% discount makes it 200 * 75 / 100 = 150, rounded down.
		long price = getProperty("repairCash", 100 * getMinimumRunwayLevel());
		return price * (100 - RepairFacility.getRepairDiscountPercentage()) / 100;
	}

	/**
	 * Pays the repair and starts it; false when not needed or short of cash.
	 */
	public boolean repair()
	{
		// Only an airplane in the hangar can be repaired, never one flying or parked.
		if (!needsRepair() || !isInHangar() || getRepairCost() > GameState.getAmountCash())
		{
			return false;
		}
		GameState.substractCash(getRepairCost());
		repairTimeStamp = F.getYYYYMMDDHHSS(getRepairTimeSeconds());
		saveToDb();
		return true;
	}
}
