/*
 * Defines the fixed set of cargo routes. A hard-coded table is parsed into instances, sorted by
 * flight time and cached in a static list that get() searches by key. Each instance holds its
 * flight time, required cargo, base fuel, cash and XP rewards, and a diamond unlock price. Routes
 * with a positive price read and write a persisted "_unlocked" game-state flag through
 * GameActivity.dcm. Feasibility checks compare the route's cargo against an airplane's capacity
 * and against the player's stored cargo from GameState.
 */
package objects;

import common.F;

import definitions.ObjectDefinition;

import engine.GameActivity;

import game.GameState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vehicles.Airplane;

public class DestinationForCargo extends Destination {
	
	/**
	 * Every cargo key in the table below begins with this prefix, so isValidCargoDestination
	 * accepts them; it checks only the prefix, not that the key exists in the list.
	 */
	private static final String KEY_PREFIX = "CARGO_DESTINATION";
	private int flightTimeMinutes;
	private int cargo;
	private int fuelCost;
	private int profitCash;
	private int profitXP;
	private int diamondsCostToUnlock;
	private boolean unlocked;
	/**
	 * Built lazily by getList and shared by all callers; null or empty means it must be rebuilt.
	 */
	private static ArrayList<DestinationForCargo> list;
	
	public static boolean isValidCargoDestination(String key) {
		if (key != null) {
			if (key.startsWith(KEY_PREFIX)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Scans the cached list case-insensitively and returns the first match, or null when no key
	 * matches; calling it builds the list if needed.
	 */
	public static DestinationForCargo get(String key) {
		DestinationForCargo result = null;
		ArrayList<DestinationForCargo> destinations = getList();
		for (DestinationForCargo destination : destinations) {
			if (destination.getKey().equalsIgnoreCase(key)) {
				result = destination;
				break;
			}
		}
		return result;
	}
	
	public DestinationForCargo(String key, int flightTimeMinutes, int cargo, int fuelCost, int profitCash, int profitXP, int diamondsCostToUnlock) {
		super(key);
		this.cargo = cargo;
		this.fuelCost = fuelCost;
		this.flightTimeMinutes = flightTimeMinutes;
		this.profitCash = profitCash;
		this.profitXP = profitXP;
		this.diamondsCostToUnlock = diamondsCostToUnlock;
		// A zero price means the route starts unlocked without touching game state; otherwise the
		// persisted flag must equal exactly 1, and a missing or unparsable value falls back to 0,
		// i.e. locked.
		if (diamondsCostToUnlock > 0) {
			int intFromGameState = F.toInt(GameActivity.dcm.getGameStateProperty(key + "_unlocked"), 0);
			this.unlocked = intFromGameState == 1;
		} else {
			this.unlocked = true;
		}
	}
	
	@Override
	public String getName() {
		return getKey();
	}
	
	@Override
	public int getFlightTimeSeconds() {
		// For example, CARGO_DESTINATION_3 with 30 minutes gives 1800 seconds, the value getList
		// sorts by.
		return flightTimeMinutes * 60;
	}
	
	public int getCargoCost() {
		return cargo;
	}
	
	@Override
	public int getFuelCost(Airplane plane) {
		// Adds the airplane's per-flight extra fuel to the route's base cost; the key-based
		// overload instead reads the plane definition's "fuel" property, defaulting to 0.
		return fuelCost + plane.getExtraFuelNeedsPerFlight();
	}
	
	@Override
	public int getFuelCost(String planeKey) {
		return fuelCost + F.toInt(ObjectDefinition.getProperty(planeKey, "fuel"), 0);
	}
	
	@Override
	public int getProfitCash() {
		return profitCash;
	}
	
	@Override
	public int getProfitXP() {
		return profitXP;
	}
	
	public int getDiamondsCostToUnlock() {
		return diamondsCostToUnlock;
	}
	
	public boolean isUnlocked() {
		return this.unlocked;
	}
	
	public boolean unlock() {
		// Writes the flag and then reads it back, so the returned value and the cached field
		// reflect what the game state actually stored.
		GameActivity.dcm.setGameStateProperty(getKey() + "_unlocked", 1);
		int intFromGameState = F.toInt(GameActivity.dcm.getGameStateProperty(getKey() + "_unlocked"), 0);
		this.unlocked = intFromGameState == 1;
		return this.unlocked;
	}
	
	@Override
	public boolean airplaneIsBigEnough(Airplane airplane) {
		int totalCargo = airplane.getCargoCapacity();
		if (totalCargo >= cargo) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean airplaneIsBigEnough(String airplaneKey) {
		// An unknown key or missing "cargo" property gives capacity 0, which only passes a route
		// whose cargo is 0 or less.
		int totalCargo = F.toInt(ObjectDefinition.getProperty(airplaneKey, "cargo"), 0);
		if (totalCargo >= cargo) {
			return true;
		}
		return false;
	}
	
	public boolean enoughCargoAvailable() {
		if (GameState.getAmountCargo() >= this.cargo) {
			return true;
		}
		return false;
	}
	
	public long cargoNeeded() {
		// Returns the shortfall, never negative: with 90 required and 40 in stock it returns 50;
		// with 100 in stock it returns 0.
		return cargo > GameState.getAmountCargo() ? cargo - GameState.getAmountCargo() : 0L;
	}
	
	public static ArrayList<DestinationForCargo> getList() {
		if (list == null || list.size() == 0) {
			
			Comparator<Destination> comparator = new Comparator<Destination>() {
				@Override
				public int compare(Destination d1, Destination d2) {
					// Ascending by flight time; equal times compare as 0, and Collections.sort is
					// stable, so rows with the same time keep their table order.
					return d1.getFlightTimeSeconds() > d2.getFlightTimeSeconds() ? 1 : (d1.getFlightTimeSeconds() < d2.getFlightTimeSeconds() ? -1 : 0);
				}
			};
			
			ArrayList<DestinationForCargo> _list = new ArrayList<DestinationForCargo>();
			/*
			  NAME: DESTINATIONS 
									0	KEY (string)
									1	flight time in minutes (int)
									2	cargo (int)
									3	fuel (int)
									4	cash (int)
									5	xp (int)
									6	cost to unlock, 0 == not locked (int)
			 */
			String[][] destinations = new String[][] {
					
	        {"CARGO_DESTINATION_1", "10", "30", "15", "900", "50", "0"},
	        {"CARGO_DESTINATION_2", "20", "60", "30", "1750", "100", "80"},
	        {"CARGO_DESTINATION_3", "30", "90", "45", "2500", "150", "100"},
	        {"CARGO_DESTINATION_4", "45", "135", "75", "3800", "200", "120"},
	        {"CARGO_DESTINATION_5", "60", "180", "100", "5000", "250", "150"},
	        {"CARGO_DESTINATION_6", "90", "270", "150", "7500", "400", "175"},
	        {"CARGO_DESTINATION_7", "120", "360", "200", "10000", "500", "200"},
	        {"CARGO_DESTINATION_8", "150", "450", "250", "12500", "600", "250"},
	        {"CARGO_DESTINATION_9", "180", "540", "300", "15000", "750", "300"},
	        {"CARGO_DESTINATION_10", "210", "630", "375", "17500", "1000", "350"}
	        
					};
			
			for (String[] item : destinations) {
				
				// Each row becomes one instance; a non-numeric field becomes 0 through F.toInt,
				// and the constructor reads the unlock flag from game state at this point.
				_list.add(new DestinationForCargo(
						item[0],
						F.toInt(item[1], 0),
						F.toInt(item[2], 0),
						F.toInt(item[3], 0),
						F.toInt(item[4], 0),
						F.toInt(item[5], 0),
						F.toInt(item[6], 0)
						));
			}
			
			// sort the list
			Collections.sort(_list, comparator);
		
			// store the list.
			list = new ArrayList<DestinationForCargo>();
			// The rows are copied into a fresh ArrayList before the temporary one is cleared, so
			// the clear does not empty the list callers receive.
			list.addAll(_list);
			_list.clear();
		}
		return list;
	}

	/**
	 * Cargo routes keep no per-completion state, so finishing a flight records nothing here.
	 */
	@Override
	public void completed() {
	}
	
}
