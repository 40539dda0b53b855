/*
 * Represents a passenger route whose data lives in object definitions keyed by the destination
 * key, read lazily and cached per instance. Progress is stored in game state through
 * GameActivity.dcm as a "_completed" counter plus "_bronze", "_silver" and "_gold" flags.
 * completed() advances these values, and checkMedals() recomputes the flags for every route. A
 * static, sorted list of route keys is filtered to the active regional variant by the "asia_"
 * prefix and rebuilt when it no longer matches. Availability checks compare required passengers
 * with airplane capacity, the player's passenger pool and the player's level.
 */
package objects;

import android.graphics.Bitmap;

import common.F;

import definitions.DestinationReward;
import definitions.ObjectDefinition;

import engine.GameActivity;

import game.Game;
import game.GameState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import managers.ResourceManager;
import managers.RewardManager;

import vehicles.Airplane;

public class DestinationForPassengers extends Destination {
	
	/**
	 * Completed-flight thresholds for the three medals; completed() and checkMedals() grant a
	 * medal once the count reaches its threshold, and the XP constants are the matching reward
	 * amounts.
	 */
	public static final int BRONZE_MEDAL_FLIGHTS = 5;
	public static final int SILVER_MEDAL_FLIGHTS = 15;
	public static final int GOLD_MEDAL_FLIGHTS = 30;
	public static final int BRONZE_MEDAL_REWARD_XP = 200;
	public static final int SILVER_MEDAL_REWARD_XP = 500;
	public static final int GOLD_MEDAL_REWARD_XP = 1000;
	
	// cache
	private String country;
	/**
	 * Boxed so that null marks a value not yet read; each is filled on first use and not re-read,
	 * so this instance does not see later changes in definitions or game state, except where
	 * completed() bumps the medal counts itself.
	 */
	private Integer unlockLevel;
	private Integer passengers;
	private Integer bronzeMedals;
	private Integer silverMedals;
	private Integer goldMedals;
	/**
	 * Sorted keys of passenger routes for the active variant, shared by all callers of
	 * getListOfNames.
	 */
	private static ArrayList<String> list;

	public DestinationForPassengers(String key) {
		super(key);
	}
	
	public String getCountry() {
		if (country == null) {
			country = ObjectDefinition.getProperty(getKey(), "country");
		}
		return country;
	}
	
	public Bitmap getBitmap() {
		return ResourceManager.getBitmapUnscaled(getBitmapLocation());
	}
	
	public String getBitmapLocation() {
		// In the Asian variant "asia_" is removed from the path, so a key such as asia_X loads
		// images/destinations/X.png.
		String location = "images/destinations/" + this.getKey() + ".png";
		if (Game.ASIA_VARIANT) {
			location = location.replace("asia_", "");
		}
		return location;
	}
	
	public Bitmap getSmallBitmap() {
		return ResourceManager.getBitmapUnscaled(getSmallBitmapLocation());
	}
	
	public String getSmallBitmapLocation() {
		String location = "images/destinations/small/" + this.getKey() + ".png";
		if (Game.ASIA_VARIANT) {
			location = location.replace("asia_", "");
		}
		return location;
	}
	
	public int getUnlockLevel() {
		if (unlockLevel == null) {
			// A missing or unparsable definition defaults to 0, which makes the route unlocked at
			// any level.
			unlockLevel = F.toInt(ObjectDefinition.getProperty(getKey(), "unlockLevel"), 0);
		}
		return unlockLevel;
	}
	
	public int getPassengers() {
		if (passengers == null) {
			passengers = F.toInt(ObjectDefinition.getProperty(getKey(), "passengers"), 0);
		}
		return passengers;
	}
	
	public boolean hasBronzeMedal() {
		if (bronzeMedals == null) {
			// The stored flag is read once; any positive value counts as holding the medal.
			bronzeMedals = F.toInt(GameActivity.dcm.getGameStateProperty(getKey() + "_bronze"),	0);
		}
		return bronzeMedals > 0;
	}
	
	public boolean hasSilverMedal() {
		if (silverMedals == null) {
			silverMedals = F.toInt(GameActivity.dcm.getGameStateProperty(getKey() + "_silver"),	0);
		}
		return silverMedals > 0;
	}
	
	public boolean hasGoldMedal() {
		if (goldMedals == null) {
			goldMedals = F.toInt(GameActivity.dcm.getGameStateProperty(getKey() + "_gold"),	0);
		}
		return goldMedals > 0;
	}
	
	public boolean isUnlocked() {
		if (GameState.getLevel() >= this.getUnlockLevel()) {
			return true;
		}
		return false;
	}

	public boolean enoughPassengersAvailable() {
		if (GameState.getPassengers() >= this.getPassengers()) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean airplaneIsBigEnough(Airplane airplane) {
		int totalPassengers = airplane.getPassengersCapacity();
		if (totalPassengers >= this.getPassengers()) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean airplaneIsBigEnough(String airplaneKey) {
		int totalPassengers = F.toInt(ObjectDefinition.getProperty(airplaneKey, "passengers"), 0);
		if (totalPassengers >= this.getPassengers()) {
			return true;
		}
		return false;
	}
	
	public long passengersNeeded() {
		// Shortfall against the player's passenger pool, e.g. 120 required with 80 available gives
		// 40; never negative.
		return this.getPassengers() > GameState.getPassengers() ? this.getPassengers() - GameState.getPassengers() : 0L;
	}
	
	public int getAmountCompleted() {
		return F.toInt(GameActivity.dcm.getGameStateProperty(getKey() + "_completed"),	0);
	}
	
	/**
	 * Medals are checked in order, so the target is the first missing one: with 12 flights and
	 * bronze held, silver needs 15 - 12 = 3. Math.max keeps the answer at least 1 when the count
	 * has reached a threshold whose flag is not yet set; 0 means all three are held.
	 */
	public int getFlightsNeededForNextMedal() {
		int amountCompleted = getAmountCompleted();
		if (!hasBronzeMedal()) {
			return Math.max(1, BRONZE_MEDAL_FLIGHTS - amountCompleted);
		}
		if (!hasSilverMedal()) {
			return Math.max(1, SILVER_MEDAL_FLIGHTS - amountCompleted);
		}
		if (!hasGoldMedal()) {
			return Math.max(1, GOLD_MEDAL_FLIGHTS - amountCompleted);
		}
		return 0;
	}
	
	@Override
	public void completed() {
		
		// update game state
		String propertyName = getKey() + "_completed";
		// The counter is read fresh from game state, incremented and written back before the medal
		// checks use it.
		int count = F.toInt(GameActivity.dcm.getGameStateProperty(propertyName), 0);
		count += 1;
		GameActivity.dcm.setGameStateProperty(propertyName, count);
		
		// check for bronze medal
		if (count >= BRONZE_MEDAL_FLIGHTS && !this.hasBronzeMedal()) {
			RewardManager.addBronzeMedal(this);
			bronzeMedals += 1;
		}
		// check for silver medal
		if (count >= SILVER_MEDAL_FLIGHTS && !this.hasSilverMedal()) {
			RewardManager.addSilverMedal(this);
			silverMedals += 1;
		}
		// check for gold medal
		if (count >= GOLD_MEDAL_FLIGHTS && !this.hasGoldMedal()) {
			RewardManager.addGoldMedal(this);
			goldMedals  += 1;
		}
		
		// DESTINATION REWARD
		DestinationReward.update(this, count);
	}
	
	public static ArrayList<String> getListOfNames() {
		
		if (list == null || list.size() == 0) {
			
		    // Orders by unlock level and then by flight time, both ascending; keys with missing
		    // properties count as 0 and sort first.
		    Comparator<String> comparator = new Comparator<String>() {
		        @Override
		        public int compare(String key1, String key2) {
		            
		        	int key1UnlockLevel = F.toInt(ObjectDefinition.getProperty(key1, "unlockLevel"), 0);
		        	int key2UnlockLevel = F.toInt(ObjectDefinition.getProperty(key2, "unlockLevel"), 0);
		        	int key1Time = F.toInt(ObjectDefinition.getProperty(key1, "flightTimeSeconds"), 0);
		        	int key2Time = F.toInt(ObjectDefinition.getProperty(key2, "flightTimeSeconds"), 0);
		        	
		        	int result = 1;
		        	
		        	if (key1UnlockLevel > key2UnlockLevel) {
		        		result = 1;
		        	} else if (key1UnlockLevel < key2UnlockLevel) {
		        		result = -1;
		        	} else {
		        		if (key1Time > key2Time) {
		        			result = 1;
		        		} else if (key1Time < key2Time) {
		        			result = -1;
		        		} else {
		        			result = 0;
		        		}
		        	}
		        	
		        	return result;
		        }
		    };
		    
			// Every definition that has a flightTimeSeconds property is treated as a passenger
			// route.
			ArrayList<String> _list = ObjectDefinition.getKeysWithPropertyName("flightTimeSeconds");
			
			// remove all keys that don't belong to the variant being played
			// (keys starting with "asia_" belong to the Asian variant).
			ArrayList<String> remove = new ArrayList<String>();
			// Keys are collected into a separate list and removed afterwards, because removing
			// from the list inside this for-each loop would throw ConcurrentModificationException.
			for (String key : _list) {
				// if game is Asian game and key is not for Asia, add to remove list
				if (Game.ASIA_VARIANT && !key.startsWith("asia_")) {
					remove.add(key);
				}
				// if game is not Asian game and key is for Asia, add to remove list
				if (!Game.ASIA_VARIANT && key.startsWith("asia_")) {
					remove.add(key);
				}
			}
			
			_list.removeAll(remove);
			
			// now sort the list
			Collections.sort(_list, comparator);
			
			// store the list.
			list = new ArrayList<String>();
			list.addAll(_list);
			_list.clear();
		}
		
		// let's check the list. If it is asian and the game is not, or visa versa, then erase and re-create the list.
		boolean isListCorrect = true;
		// Checks the cached list against the current variant flag even right after a rebuild, so a
		// list cached under the other variant is discarded.
		for (String key : list) {
			// if game is Asian game and key is not for Asia, then list is not correct
			if (Game.ASIA_VARIANT && !key.startsWith("asia_")) {
				isListCorrect = false;
			}
			// if game is not Asian game and key is for Asia, then list is not correct
			if (!Game.ASIA_VARIANT && key.startsWith("asia_")) {
				isListCorrect = false;
			}
		}
		
		// Clearing the list and setting it to null makes the recursive call rebuild it from the
		// definitions for the current variant.
		if (!isListCorrect) {
			F.debug("!isListCorrect");
			list.clear();
			list = null;
			return getListOfNames();
		}
		
		return list;
	}
	
	/**
	 * Recomputes every medal flag from the stored completion counts of all routes in the current
	 * variant, writing 0 below a threshold as well as 1 at or above it, and stores the totals. For
	 * example, a route with 16 flights gets bronze and silver set and gold cleared, adding 1 to
	 * each of the first two totals. Fresh instances are used, so medal caches held by other
	 * instances are not refreshed.
	 */
	public static void checkMedals() {
		
		// get all destinations
		int silver = 0;
		int bronze = 0;
		int gold = 0;
		ArrayList<String> list = DestinationForPassengers.getListOfNames();
		for (String key : list) {
			DestinationForPassengers destination = new DestinationForPassengers(key);
			int count = destination.getAmountCompleted();
			
			// check bronze
			if (count >= BRONZE_MEDAL_FLIGHTS) {
				GameActivity.dcm.setGameStateProperty(key+"_bronze", 1);
				bronze++;
			} else {
				GameActivity.dcm.setGameStateProperty(key+"_bronze", 0);
			}
			
			// check silver
			if (count >= SILVER_MEDAL_FLIGHTS) {
				GameActivity.dcm.setGameStateProperty(key+"_silver", 1);
				silver++;
			} else {
				GameActivity.dcm.setGameStateProperty(key+"_silver", 0);
			}
			
			// check gold
			if (count >= GOLD_MEDAL_FLIGHTS) {
				GameActivity.dcm.setGameStateProperty(key+"_gold", 1);
				gold++;
			} else {
				GameActivity.dcm.setGameStateProperty(key+"_gold", 0);
			}
		}
		GameActivity.dcm.setGameStateProperty("bronzeMedals", bronze);
		GameActivity.dcm.setGameStateProperty("silverMedals", silver);
		GameActivity.dcm.setGameStateProperty("goldMedals", gold);
	}
}
