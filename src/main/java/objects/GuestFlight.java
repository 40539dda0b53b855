/*
 * Generates a random offer for a passenger flight, pairing an airplane and a destination with fuel
 * and tourist-point costs and an XP reward, and keeps it valid for a random 40 to 90 seconds. The
 * public constructor lazily fills two shared static lists, one of planes and one of destinations,
 * then shuffles them in place and picks from them. Costs and XP grow with the plane's unlock level
 * and the player's level. toString and fromString store an offer as five semicolon-separated
 * fields; restoring one sets the saved values and starts a new timer. isValid should be checked
 * before the getters are used, since they dereference the plane and destination.
 */
package objects;

import android.graphics.Bitmap;
import android.widget.ImageView;

import common.Alert;
import common.F;

import definitions.ObjectDefinition;

import game.GameState;

import java.util.ArrayList;
import java.util.Collections;

import managers.ResourceManager;

public class GuestFlight {
	/**
	 * Shared by all instances and filled on first use; the shuffles below reorder these lists in
	 * place.
	 */
	private static ArrayList<DestinationData> DESTINATION_DATALIST;
	private static ArrayList<PlaneData> PLANE_DATALIST;
	
	private Alert timer;
	private PlaneData planeData;
	
	private DestinationForPassengers destination;
	private int touristPointsCost;
	private int fuelCost;
	private int profitXP;
	private int minimumRunwayLevel;
	
	/**
	 * Skips the random generation; fromString fills the fields and starts a new timer.
	 */
	private GuestFlight(Void v) {}
	
	public GuestFlight() {
		// The offer expires after a random 40 to 90 seconds, even if no plane is found.
		this.timer = Alert.setRelativeExpirationSeconds(F.getRandom(40, 90));
		
		// Load all airplanes just once
		if(PLANE_DATALIST == null || PLANE_DATALIST.size() == 0) {
			PLANE_DATALIST = new ArrayList<PlaneData>();
			
			for(int i = 0; i < GridObject.AIRPLANE.length; i++)
				PLANE_DATALIST.add(new PlaneData(GridObject.AIRPLANE[i]));
		}
		
		// Randomly select airplane according to its unlockLevel
		Collections.shuffle(PLANE_DATALIST);
		planeData = null;
		// Later matches overwrite earlier ones, so the result is the last plane in the shuffled
		// order that is either unlocked at the player's level or has a free runway of its minimum
		// type. If none qualifies, planeData stays null.
		for(PlaneData d : PLANE_DATALIST) {
			// Airplanes unlocked at the player's level, otherwise airplanes with a free runway
			if(d.unlockLevel <= GameState.getLevel()) {
				for(int i = 0; i < (d.unlockLevel + 2); i++)
					planeData = d;
			} else {
				if(Runway.getFree(d.minRunway) != null)
					for(int i = 0; i < ((d.unlockLevel + 4) / 3); i++)
						planeData = d;
			}
		}
		
		// If airplane selected, set runway type where the airplane may be landed
		if(planeData != null) {
			this.minimumRunwayLevel = planeData.minRunway;
			
			// Load all destinations just once
			if(DESTINATION_DATALIST == null || DESTINATION_DATALIST.size() == 0) {
				DESTINATION_DATALIST = new ArrayList<DestinationData>();
				ArrayList<String> destinationList = DestinationForPassengers.getListOfNames();
				
				for(String key : destinationList)
					DESTINATION_DATALIST.add(new DestinationData(key));
			}
			
			// Randomly select destination with number of passengers lesser or equal to representing airplane
			Collections.shuffle(DESTINATION_DATALIST);
			// As with the plane, the last shuffled destination whose passenger count fits the
			// plane wins. If none fits, destination stays null and isValid returns false.
			for(DestinationData d : DESTINATION_DATALIST) {
				if(d.passengers <= planeData.passengers)
					this.destination = new DestinationForPassengers(d.key);
			}

			// Fuel is based on airplane size (unlockLevel)
			int minFuel = (int)Math.ceil(planeData.unlockLevel * 2 / 3.0) + 2;
			// For example, unlockLevel 5 gives minFuel ceil(10/3.0)+2 = 6 and maxFuel 17.
			int maxFuel = planeData.unlockLevel * 3 + 2;
			fuelCost = F.getRandom(minFuel, maxFuel);

			// Tourist points needed are also based on the current player level
			int minTP = minFuel + GameState.getLevel();
			// For example, minFuel 6 and maxFuel 17 at player level 10 give a tourist-point range
			// of 16 to 47.
			int maxTP = maxFuel + GameState.getLevel() * 3;
			touristPointsCost = F.getRandom(minTP, maxTP);
			
			int completeXPBonus = 0;
			int minLevelForXPBonus = 30;
			
			// Extra XP bonus for high player levels, which also raises the costs
			if(GameState.getLevel() >= minLevelForXPBonus) {
				// For example, at level 35 the bonus is random between 15 and 40; a bonus of 40
				// adds 5 fuel and 8 tourist points by integer division. At exactly level 30, the
				// max with 1 keeps the bonus range at 3 to 8.
				int level = Math.max(1, GameState.getLevel() - minLevelForXPBonus);
				completeXPBonus += F.getRandom(level * 3, level * 8);
				
				fuelCost += completeXPBonus / 8;
				touristPointsCost += completeXPBonus / 5;
			}
			
			int minXP = (int)Math.ceil(touristPointsCost * 3 / 4.0);
			// XP scales with the final tourist-point cost; for example, 20 points give a range of
			// 15 to 24 before the bonus is added.
			int maxXP = (int)Math.ceil(touristPointsCost * 6 / 5.0);
			
			// Profit is the XP of the flight plus the bonus
			profitXP = F.getRandom(minXP, maxXP) + completeXPBonus;
		}
	}
	
	public boolean isValid() {
		// A missing plane leaves minimumRunwayLevel at 0, so that check and the null checks
		// together reject offers that found no plane or destination.
		return timer != null
			&& !timer.isExpired()
			&& destination != null
			&& minimumRunwayLevel > 0
			&& planeData != null
			&& planeData.key != null
			&& !planeData.key.equals("");
	}
	
	public boolean isExpired() {
		// Unlike isValid, this dereferences timer without a null check.
		return timer.isExpired();
	}
		
	public Bitmap getBitmap() {
		return ResourceManager.getBitmap("images/airplanes/guest" + getAirplaneKey() + "_preview.png", 150, 150);
	}
	
	public String getName() {
		return destination.getName();
	}
	
	public String getAirplaneKey() {
		return planeData.key;
	}
	
	public DestinationForPassengers getDestination() {
		return destination;		
	}
	
	public int getTouristPointsCost() {
		return touristPointsCost;
	}
	
	public int getFuelCost() {
		return fuelCost;
	}
	
	public int getProfitXP() {
		return profitXP;
	}
	
	public int getMinimumRunwayLevel() {
		return minimumRunwayLevel;
	}
	
	public boolean isRunwayFree() {
		// Checked against current runway availability each time, so the result can change while
		// the offer is shown.
		return Runway.getFree(minimumRunwayLevel) != null;
	}
		
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		// destinationKey;AirplaneKey;touristPointCost;fuelCost;profitXP
		builder.append(destination.getKey());
		// The field order here must match the indexes read in fromString; the runway level is not
		// stored because it is read again from the plane's definition.
		builder.append(";");
		builder.append(planeData.key);
		builder.append(";");
		builder.append(touristPointsCost);
		builder.append(";");
		builder.append(fuelCost);
		builder.append(";");
		builder.append(profitXP);
		
		return builder.toString();
	}
	
	public static GuestFlight fromString(String text) {
		if(text == null || text.trim().equals(""))
			return null;
		
		String[] split = text.split(";");
		// Exactly five fields are required; the plane key is not checked. Costs that fail to parse
		// fall back to 0 and are rejected by the positivity check below.
		if(split.length != 5)
			return null;
		
		DestinationForPassengers destination = new DestinationForPassengers(split[0]);
		int touristPointsCost = F.toInt(split[2], 0);
		int fuelCost = F.toInt(split[3], 0);
		int profitXP = F.toInt(split[4], 0);
		
		if(destination.getName() == null || destination.getName().equals("") || touristPointsCost <= 0 || fuelCost <= 0 || profitXP <= 0)
			return null;
		
		GuestFlight flight = new GuestFlight(null);
		
		flight.destination = destination;
		flight.planeData = flight.new PlaneData(split[1]);
		flight.minimumRunwayLevel = flight.planeData.minRunway;
		// The saved expiry is not stored, so every restored offer gets a fresh 40 to 90 second
		// timer.
		flight.timer = Alert.setRelativeExpirationSeconds(F.getRandom(40, 90));
		flight.touristPointsCost = touristPointsCost;
		flight.fuelCost = fuelCost;
		flight.profitXP = profitXP;
		
		return flight;
	}
	
    private class DestinationData {
    	String key;
    	int passengers;
    	
    	public DestinationData(String key) {
    		this.key = key;
    		// A missing or unparsable passenger property counts as 0, which fits any plane.
    		this.passengers = F.toInt(ObjectDefinition.getProperty(key, "passengers"), 0);
    	}
    }
    
	private class PlaneData {
		String key;
		int unlockLevel;
		int minRunway;
		int passengers;
		
		public PlaneData(String key) {
			this.key = key;
			this.unlockLevel = F.toInt(ObjectDefinition.getProperty(key, "unlockLevel"), 0);
			// A missing property gives 0, which makes isValid reject the offer through
			// minimumRunwayLevel.
			this.minRunway = F.toInt(ObjectDefinition.getProperty(key, "minRunwayType"), 0);
			this.passengers = F.toInt(ObjectDefinition.getProperty(key, "passengers"), 0);
		}
	}
	
	public void setFacebookPicture(ImageView view) {}
}
