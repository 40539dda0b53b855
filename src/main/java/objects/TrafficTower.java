package objects;

import com.soldarix.ciabasis.R;

import common.Alert;
import common.F;

import engine.GameActivity;
import engine.SSActivity;

import game.Game;
import game.GameState;

import gui.GuestFlightList;

import interfaces.Buildable;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import managers.RewardManager;
import managers.WindowManager;

/**
 * Class for TrafficTower. Handles building graphics and guest flight popups /removal.
 * 
 */

public class TrafficTower extends GridObject
{
	// KEY is used for game state access
	public static final String KEY = "traffictower";
	
	// instance pointer for access from anywhere
	private static TrafficTower instance; 

	/**
	 * Shared static list that every TrafficTower and the static helpers read and modify. check()
	 * adds at most three flights.
	 */
	private static ArrayList<GuestFlight> flights = new ArrayList<GuestFlight>();
	
	// Alert object that determines how often traffic tower fetches new guest flights
	// Checked within update()
	private static Alert alert = null;
	

	/** Constructor */
	public TrafficTower(Integer dbId, String key, int state)
	{
		super(dbId, key, state);
		// create guest flight
		check();
		
		instance = this;
	}

	
	/******************************************************************************************************/
	/** GETTERS & SETTERS ********************************************************************************/
	/******************************************************************************************************/


	/**
	 * Overriding baseclass. Check if user clicked and handle accordingly.
	 * TrafficTower has a clickarea that shows the GuestFlightList
	 */
	@Override
	public boolean checkClick(int scene_x, int scene_y)
	{
		boolean result = false;
		if (SSActivity.instance.getMode() == SSActivity.Mode.DEFAULT && SSActivity.instance.getViewType() != SSActivity.ViewType.SURFACES
			&& getState() == 3 && icon != null && icon.isVisible())
		{
			// Only an airplane icon opens the flight list. When there are no flights the
			// transparent icon is shown and the click falls through to the base class.
			if (icon.getImagePath() != null && (icon.getImagePath().equalsIgnoreCase("images/icon_airplane_1.png") || icon.getImagePath().equalsIgnoreCase("images/icon_airplane_2.png") || icon.getImagePath().equalsIgnoreCase("images/icon_airplane_3.png") || icon.getImagePath().equalsIgnoreCase("images/icon_airplane_fb.png")))
			{
				int icon_x = scene_x - icon.getX();
				int icon_y = scene_y - icon.getY();
				// The hit test is strict, so a click exactly on the icon's edge does not count.
				if (icon_x > 0 && icon_x < icon.getWidth() && icon_y > 0 && icon_y < icon.getHeight())
				{
					GuestFlightList.open();
					return true;
				}
			}
			result = super.checkClick(scene_x, scene_y);
		}															
		return result;
	}
	
	/**
	 * Returns guest flights list
	 * @return ArrayList
	 */
	public ArrayList<GuestFlight> getFlights()
	{
		return flights;
	}
	
	/**
	 * Returns if upgrade is available.
	 * Upgrades increase the number of hangars.
	 * @return true if upgrade is available
	 */
	public boolean isUpgradeAvailable()
	{
		return getCurrentUpgradeLevel() < getUpgradeMaxLevel();
	}
	
	/**
	 * Get max hangars number
	 * @return int
	 */
	public int getMaxHangars()
	{
		// returns 2 initially, increases with +2 per upgrade level
		return (getCurrentUpgradeLevel() * 2) + 2;
	}
	
	@Override
	public int getUpgradeMaxLevel() 
	{
		// traffic tower can be upgraded maximum 4 times
		return 4;
	}
		
	/**
	 * Cost is keyed by the current level. For example, level 1 costs 75000 to reach level 2. At
	 * level 4 it is 0.
	 */
	@Override
	public long getUpgradeCostCash()
	{	
		// upgrade cash
		if (getCurrentUpgradeLevel() >= getUpgradeMaxLevel()) 
			return 0;
		else if (getCurrentUpgradeLevel() == 0)
			return 25000L;
		else if (getCurrentUpgradeLevel() == 1)
			return 75000L;
		else if (getCurrentUpgradeLevel() == 2)
			return 200000L;
		else
			return 650000L;
	}

	@Override
	public long getUpgradeTime()
	{	
		// upgrade time in seconds (upgrade is instant)
		return 0;
	}
	
	/**
	 * Returns summary details.
	 * @return String
	 */
	@Override
	public String getSummary()
	{
		String details = "";
		if (getState() == 2)
		{
			details = GameActivity.instance.getResources().getString(R.string.construction_time_left, F.timeFormat(getConstructionTimeLeftSeconds()));
		}
		else if (getState() == 4)
		{
			details = GameActivity.instance.getResources().getString(R.string.upgrading_to_level, getCurrentUpgradeLevel()+1) + "\n\n" + 
				GameActivity.instance.getResources().getString(R.string.upgrade_time_left, F.timeFormat(getUpgradeTimeLeftSeconds()));
		}
		else if (getState() == 5)
		{
			details = GameActivity.instance.getResources().getString(R.string.destroy_time_left, F.timeFormat(getDemolishTimeLeftSeconds()));
		}
		else if (checkForRoad() && !hasRoad())
		{
			details = GameActivity.instance.getResources().getString(R.string.building_needs_road);
		}		
		else
		{
			details = GameActivity.instance.getResources().getString(R.string.traffic_tower_details, getMaxHangars(), getCurrentUpgradeLevel(), getUpgradeMaxLevel()) + "\n";
			if (getCurrentUpgradeLevel() < getUpgradeMaxLevel())
			{
				// Passes the hangar count after the upgrade (current + 2) and the current count,
				// for example 6 and 4 at level 1.
				details += "\n" + GameActivity.instance.getResources().getString(R.string.traffic_tower_upgrade_details, getCurrentUpgradeLevel()+1, F.numberFormat(getUpgradeCostCash(), false) + " " + GameActivity.instance.getResources().getString(R.string.cash), getMaxHangars()+2, getMaxHangars());
			}
		}
		
		return details;
	}
	
	/**
	 * Returns if building may request or may execute demolish function.
	 * @return  true if building is ready and valid for demolish
	 */
	@Override
	public boolean mayDemolish()
	{
		return false; // traffic tower cannot be demolished
	}
	
	/**
	 * Returns if building may request or may execute upgrade function.
	 * @return  true if building is ready and valid for upgrade
	 */
	@Override
	public boolean mayUpgrade()
	{
		return (getState() == 3 && getCurrentUpgradeLevel() < getUpgradeMaxLevel());
	}	
	
	/**
	 * Override. Returns building details for selection box when used for construction.
	 * @return String
	 */
	public static String getConstructionDetails()
	{
		return null; // unique building
	}


	/******************************************************************************************************/
	/** MISC FUNCTIONS ************************************************************************************/
	/******************************************************************************************************/

	/**
	 * Remove guest flight from the list.
	 * @param flight
	 */
	public static void removeFromGuestFlightList(GuestFlight flight)
	{
		flights.remove(flight);
	}
	
	/**
	 * Remove all guest flight from the list.
	 */
	public static void clearGuestFlightList()
	{
		if (flights != null)
		{
			flights.clear();
		}
	}
	
	/**
	 * Check if can add another guest flight and add it if needed.
	 */
	public static void check()
	{
		// A flight is added only while fewer than three are listed and the runway is free. A
		// flight that is not valid is dropped.
		if (flights.size() < 3 &&
			Runway.isFree())		// max three guests currently
		{
			GuestFlight flight = new GuestFlight();
			if (flight.isValid()) flights.add(flight);
		}
	}
	
	@Override
	public void update(boolean force)
	{
		// Runs only after loading unless forced. While any window is visible, expired flights stay
		// listed and no new ones are added.
		if (Game.isLoadingCompleted() || force)
		{
			super.update(force);
			if (!WindowManager.isAnyWindowVisible())
			{
				try
				{
					for (int i=0; i<flights.size(); i++)
					{
						GuestFlight flight = flights.get(i);
						if (flight != null && flight.isExpired())
						{
							flights.remove(flight);
							i--;
						}				
					}
				}
				catch (ConcurrentModificationException e)
				{
				}
				
			    // A flight is added only when an earlier alert has expired, so the first update
			    // after start only schedules.
			    if (alert != null && alert.isExpired()) check();
			    
			    // schedule next guest flight check
			    if (alert == null || alert.isExpired()) alert = Alert.setRelativeExpirationSeconds(F.getRandom(10, 14 + ((getUpgradeMaxLevel() - getCurrentUpgradeLevel()) * 4))); 
			}
		}
	}
	

	/**
	 * Get traffic tower item.
	 * @return TrafficTower or null in case TT isn't available (shouldn't happen)
	 */
	public static TrafficTower get()
	{
		if (instance == null)
		{
			ArrayList<Buildable> units = GameState.getUnits();
			for (Buildable object: units)
			{
				if (object instanceof TrafficTower)
				{
					instance = (TrafficTower) object;
				}
			}
			return instance;
		}
		else
		{
			return instance;
		}
	}
	

	@Override
	public void setCurrentUpgradeLevel(int level)
	{
		// Keeps RewardManager in step with every level set, including levels restored during load.
		super.setCurrentUpgradeLevel(level);
		RewardManager.setTrafficTowerUpgradeLevel(level);
	}

	@Override
	public boolean startUpgrade()
	{
		boolean success = false;
		if (super.startUpgrade())
		{
			success = true;
			Game.trafficTowerUpgrade(getCurrentUpgradeLevel() + 1, getUpgradeCostCash());
		}
		return success; 
	}


	/**
	 * Scene update callback. Shows an icon matching the number of guest flights.
	 */
	@Override
	public void onSceneUpdate()
	{
		super.onSceneUpdate();
		// The icon is set only in state 3. Three or more flights share the same image.
		if (getState() == 3)
		{
			if (flights.size() == 0)
			{
				icon.setImagePath("images/icon_transparent.png");
			}
			else if (flights.size() == 1)
			{
				icon.setImagePath("images/icon_airplane_1.png");
			}
			else if (flights.size() == 2)
			{
				icon.setImagePath("images/icon_airplane_2.png");
			}
			else
			{
				icon.setImagePath("images/icon_airplane_3.png"); // three or more flights
			}
		}
	}
	
	
}
