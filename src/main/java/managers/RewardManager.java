/*
 * Turns game events into progress on achievement and tutorial counters, with each public static
 * method acting as a hook that the game calls. Most hooks add one to a named counter through
 * RewardDefinition.plusOne or set a counter with setCurrentValue, and a few also advance a
 * TutorialReward. Several hooks have empty bodies and do nothing. The three medal methods flag a
 * medal per destination in the game state and keep a running total per medal type. They then add a
 * MedalReward, plus a BuildingReward for each unbuilt landmark whose requirement the new total
 * exactly meets.
 */
package managers;

import common.F;

import definitions.RewardDefinition;
import definitions.TutorialReward;
import definitions.VideoAdReward;

import engine.GameActivity;

import game.GameState;

import gui.BuildingReward;
import gui.MedalReward;

import objects.DestinationForPassengers;
import objects.GridObject;

public class RewardManager {
	/**
	 * The checks run in order and stop at the first match, so a landmark key counts for nothing
	 * even if it also fits a later category. Only runway keys that fit no earlier category advance
	 * the runway tutorial.
	 */
	public static void objectBuilt(GridObject object) {
		 if(ObjectManager.isLandmark(object.getKey())) {
			// landmarks give no build reward
		} else if(ObjectManager.isAccomodation(object.getKey())) {
			RewardDefinition.plusOne("ACCOMODATIONS_BUILT");
		} else if(ObjectManager.isAttraction(object.getKey())) {		 
			RewardDefinition.plusOne("ATTRACTIONS_BUILT");
		} else if(ObjectManager.isHouse(object.getKey())) {
			RewardDefinition.plusOne("HOUSES_BUILT");
			TutorialReward.plusOne("TUTORIAL_BUILD_HOUSE");
		} else if(object.getKey().startsWith("runway")) {
			TutorialReward.plusOne("TUTORIAL_BUILD_RUNWAY");
		}
	}
	
	public static void objectRelocated() {
	}
	
	public static void roadsBuilt(int amount) {
	}
	
	public static void setTerminalUpgradeLevel(int level) {
		// The counter is set to the given level rather than increased, so repeating a call with
		// the same level leaves progress unchanged.
		RewardDefinition.setCurrentValue("TERIMINAL_UPGRADES", level);
	}
	
	public static void setTrafficTowerUpgradeLevel(int level) {
		RewardDefinition.setCurrentValue("TRAFFIC_TOWER_UPGRADES", level);
	}
	
	public static void passengersCollected() {
		RewardDefinition.plusOne("PASSENGERS_COLLECTED");
	}
	
	public static void fuelCollected() {
		RewardDefinition.plusOne("FUEL_COLLECTED");
	}
	
	public static void touristPointsCollected() {
		RewardDefinition.plusOne("TOURISTPOINTS_COLLECTED");
		TutorialReward.plusOne("TUTORIAL_COLLECT_TOURIST");
	}
	
	public static void cashCollected() {
		RewardDefinition.plusOne("CASH_COLLECTED");
	}
	
	public static void airplaneBought() {
	}
	
	public static void videoAdWatched() {
		VideoAdReward reward = VideoAdReward.get();
		// With no current video reward, or past its cap (isAvailable), nothing is counted.
		if(reward != null && reward.isAvailable()) {
			reward.plusOne();
		}
	}
	
	public static void cashAdded() {
	}
	
	public static void diamondsAdded() {
	}
	
	public static void ownAirplaneSent() {
	}
	
	public static void airplaneReceivedFromFacebookFriend() {
		RewardDefinition.plusOne("RECEIVE_PLANE_FROM_FRIEND");
	}
	
	public static void airplaneSentToFacebookFriend() {
		RewardDefinition.plusOne("SEND_PLANE_TO_FRIEND");
	}
	
	public static void ownPassengerAirplaneReceived() {
		RewardDefinition.plusOne("FLIGHTS");
	}

	public static void ownCargoAirplaneReceived() {
		RewardDefinition.plusOne("CARGO_FLIGHTS");
	}
	
	public static void guestAirplaneReceived() {
		RewardDefinition.plusOne("GUESTFLIGHTS");
	}
	
	public static void speedUpExecuted() {
		RewardDefinition.plusOne("SPEEDUP");
	}
	
	public static void minutePlayed() {
		RewardDefinition.plusOne("MINUTES_PLAYED");
	}
	
	/**
	 * Only the first bronze medal per destination counts. A missing or zero flag under the
	 * destination key plus _bronze means the medal has not been awarded yet, and any other value
	 * makes this call do nothing.
	 */
	public static void addBronzeMedal(DestinationForPassengers destination) {
		String dbPropertyDestination = destination.getKey() + "_bronze";
		String dbPropertyTotalMedals = "bronzeMedals";
		
		int medals = F.toInt(GameActivity.dcm.getGameStateProperty(dbPropertyDestination), 0);
		
		if(medals == 0) {
			// first get the medal
			GameActivity.dcm.setGameStateProperty(dbPropertyDestination, 1);
			
			// increase the total medals count
			int total = F.toInt(GameActivity.dcm.getGameStateProperty(dbPropertyTotalMedals), 0) + 1;
			GameActivity.dcm.setGameStateProperty(dbPropertyTotalMedals, total);
			
			MedalReward.add(new MedalReward.Medal(MedalReward.Medal.Type.BRONZE, destination));
			
			// now check which unbuilt landmarks are unlocked by the new total
			for(int i = 0; i < GridObject.LANDMARK.length; i++) {
				// A landmark is offered only when none is built yet, its bronze requirement is
				// above 0, and that requirement equals the new total exactly. Example: a landmark
				// needing 3 is added as the total goes from 2 to 3, and not again at 4 or later.
				if(GameState.countFacilities(GridObject.LANDMARK[i]) == 0) {
					int medalsNeeded = ObjectManager.bronzeMedalsNeededToBuild(GridObject.LANDMARK[i]);
					if(medalsNeeded > 0) {
						if(medalsNeeded == total) {								
							BuildingReward.add(GridObject.LANDMARK[i]);				
						}
					}
				}
			}			
		}
	}
	
	/**
	 * Same rule as bronze, using the _silver flag, the silverMedals total and silver requirements.
	 */
	public static void addSilverMedal(DestinationForPassengers destination) {
		String dbPropertyDestination = destination.getKey() + "_silver";
		String dbPropertyTotalMedals = "silverMedals";
		
		int medals = F.toInt(GameActivity.dcm.getGameStateProperty(dbPropertyDestination), 0);
		
		if(medals == 0) {
			// first get the medal
			GameActivity.dcm.setGameStateProperty(dbPropertyDestination, 1);
			
			// increase the total medals count
			int total = F.toInt(GameActivity.dcm.getGameStateProperty(dbPropertyTotalMedals), 0) + 1;
			GameActivity.dcm.setGameStateProperty(dbPropertyTotalMedals, total);
			
			MedalReward.add(new MedalReward.Medal(MedalReward.Medal.Type.SILVER, destination));
			
			// now check which unbuilt landmarks are unlocked by the new total
			for(int i = 0; i < GridObject.LANDMARK.length; i++) {
				if(GameState.countFacilities(GridObject.LANDMARK[i]) == 0) {
					int medalsNeeded = ObjectManager.silverMedalsNeededToBuild(GridObject.LANDMARK[i]);
					if(medalsNeeded > 0) {
						if(medalsNeeded == total) {								
							BuildingReward.add(GridObject.LANDMARK[i]);				
						}
					}
				}
			}			
		}
	}
	
	/**
	 * Same rule as bronze, using the _gold flag, the goldMedals total and gold requirements.
	 */
	public static void addGoldMedal(DestinationForPassengers destination) {
		String dbPropertyDestination = destination.getKey() + "_gold";
		String dbPropertyTotalMedals = "goldMedals";
		
		int medals = F.toInt(GameActivity.dcm.getGameStateProperty(dbPropertyDestination), 0);
		
		if(medals == 0) {
			// first get the medal
			GameActivity.dcm.setGameStateProperty(dbPropertyDestination, 1);
			
			// increase the total medals count
			int total = F.toInt(GameActivity.dcm.getGameStateProperty(dbPropertyTotalMedals), 0) + 1;
			GameActivity.dcm.setGameStateProperty(dbPropertyTotalMedals, total);
			// The total is read back from the game state after being saved, and the landmark loop
			// compares requirements against that stored value.
			total = F.toInt(GameActivity.dcm.getGameStateProperty(dbPropertyTotalMedals), 0);
			
			MedalReward.add(new MedalReward.Medal(MedalReward.Medal.Type.GOLD, destination));
			
			// now check which unbuilt landmarks are unlocked by the new total
			for(int i = 0; i < GridObject.LANDMARK.length; i++) {
				if(GameState.countFacilities(GridObject.LANDMARK[i]) == 0) {
					int medalsNeeded = ObjectManager.goldMedalsNeededToBuild(GridObject.LANDMARK[i]);
					if(medalsNeeded > 0) {
						if(medalsNeeded == total) {								
							BuildingReward.add(GridObject.LANDMARK[i]);				
						}
					}
				}
			}
		}
	}
}
