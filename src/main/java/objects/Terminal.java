/*
 * Models the airport terminal as a grid building with six upgrade levels, whose passenger capacity
 * comes from object definitions keyed by level. The constructor and setCurrentUpgradeLevel store
 * the current-level and next-level passenger counts in static fields, and the constructor records
 * the object as the shared instance, so static callers such as getMaxPassengers can read capacity
 * without holding a reference. getSummary builds the info text from the building state, the road
 * check and those stored counts. startUpgrade reports the target level and cost to Game only after
 * the base class accepts the upgrade.
 */
package objects;

import com.soldarix.ciabasis.R;

import common.F;

import definitions.ObjectDefinition;

import engine.GameActivity;

import game.Game;
import game.GameState;

import interfaces.Buildable;

import java.util.ArrayList;

import managers.RewardManager;

/**
 * Airport terminal.
 * 
 */

public class Terminal extends GridObject
{
	// KEY is used for game state access
	public static final String KEY = "terminal";
	
	// instance pointer for access from anywhere
	private static Terminal instance;

	// passenger counts for the current and the next upgrade level
	private static int maxPassengers;
	private static int upgradePassengers;
	
	/** Constructor */
	public Terminal(Integer dbId, String key, int state)
	{
		super(dbId, key, state);		
		// F.toInt is given 0 as the fallback for the current-level "passengers" property, so
		// capacity becomes 0 if that property can't be converted.
		maxPassengers = F.toInt(ObjectDefinition.getProperty(getKeyWithCurrentLevel(), "passengers"), 0);
		// Caches the next level's capacity so the summary can show what an upgrade would give.
		upgradePassengers = F.toInt(ObjectDefinition.getProperty(getKeyWithNextLevel(), "passengers"), 0);
		// The most recently constructed terminal overwrites the shared instance that get() and the
		// static getters use.
		instance = this;
	}

	public static int getMaxPassengers()
	{
		// Resolving the instance does not reload the count; the value returned is whatever the
		// last constructor or level change stored.
		if (instance == null) instance = get();
		return maxPassengers;
	}
	
	public int getUpgradePassengers()
	{
		// At the top level there is no next level, so 0 is returned rather than the cached value.
		if (getCurrentUpgradeLevel() >= getUpgradeMaxLevel())
			return 0;
		else
			return upgradePassengers;
	}
	
	@Override
	public int getUpgradeMaxLevel() 
	{
		// Levels run from 0 to 6; at 6, mayUpgrade is false and both the cost and the time return
		// 0.
		return 6;
	}
	
	/**
	 * The cost is looked up by the current level and pays for the step to the next one. For
	 * example, a terminal at level 2 pays 115000 to reach level 3.
	 */
	@Override
	public long getUpgradeCostCash()
	{	
		// upgrade cash
		if (getCurrentUpgradeLevel() >= getUpgradeMaxLevel()) 
			return 0;
		else if (getCurrentUpgradeLevel() == 0)
			return 15000L;
		else if (getCurrentUpgradeLevel() == 1)
			return 45000L;
		else if (getCurrentUpgradeLevel() == 2)
			return 115000L;
		else if (getCurrentUpgradeLevel() == 3)
			return 275000L;
		else if (getCurrentUpgradeLevel() == 4)
			return 650000L;
		else if (getCurrentUpgradeLevel() == 5)
			return 1750000L;
		else
			return 3000000L;
	}

	/**
	 * Returns the duration in seconds for the step from the current level. For example, level 0
	 * gives 45*60 = 2700, level 5 gives 540*60 = 32400, and level 6 gives 0.
	 */
	@Override
	public long getUpgradeTime()
	{	
		// upgrade time in seconds
		if (getCurrentUpgradeLevel() >= getUpgradeMaxLevel()) 
			return 0L;
		else if (getCurrentUpgradeLevel() >= getUpgradeMaxLevel())
			return 1800L;
		else if (getCurrentUpgradeLevel() == 0)
			return 45 * 60L;
		else if (getCurrentUpgradeLevel() == 1)
			return 90 * 60L;
		else if (getCurrentUpgradeLevel() == 2)
			return 180 * 60L;
		else if (getCurrentUpgradeLevel() == 3)
			return 300 * 60L;
		else if (getCurrentUpgradeLevel() == 4)
			return 420 * 60L;
		else if (getCurrentUpgradeLevel() == 5)
			return 540 * 60L;
		else 
			return 12 * 60 * 60L;
	}
	
	/**
	 * Mirror has no effect for this object.
	 */
	@Override
	public void mirror()
	{
		return;
	}
	
	/**
	 * Override. Return summary details.
	 * @return String
	 */
	@Override
	public String getSummary() 
	{
		String details = "";
		// The state branches are tested before the road check, so a building in state 2, 4 or 5
		// shows its timer even when it has no road.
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
			// For example, at level 2 of 6 this shows the cached capacity, 2 and 6, followed by
			// one upgrade line for level 3.
			details = GameActivity.instance.getResources().getString(R.string.terminal_details, getMaxPassengers(), getCurrentUpgradeLevel(), getUpgradeMaxLevel()) + "\n";
			if (getCurrentUpgradeLevel() < getUpgradeMaxLevel())
			{
				details += "\n" + GameActivity.instance.getResources().getString(R.string.terminal_upgrade_details, getCurrentUpgradeLevel()+1, F.numberFormat(getUpgradeCostCash(), false) + " " + GameActivity.instance.getResources().getString(R.string.cash), getUpgradePassengers());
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
		return false; // terminal cannot be destroyed
	}	

	@Override
	public boolean mayUpgrade()
	{
		// Upgrading requires state 3 and a level below the maximum.
		return (getState() == 3 && getCurrentUpgradeLevel() < getUpgradeMaxLevel());
	}
	
	
	@Override
	public void setCurrentUpgradeLevel(int level)
	{
		// The old level is kept so that capacities and the HUD are refreshed only on a real
		// change, while RewardManager receives the level on every call.
		int oldLevel = getCurrentUpgradeLevel();
		super.setCurrentUpgradeLevel(level);
		RewardManager.setTerminalUpgradeLevel(level);
		
		// update terminal properties after upgrade
		if (getCurrentUpgradeLevel() != oldLevel)
		{
			maxPassengers = F.toInt(ObjectDefinition.getProperty(getKeyWithCurrentLevel(), "passengers"), 0);
			upgradePassengers = F.toInt(ObjectDefinition.getProperty(getKeyWithNextLevel(), "passengers"), 0);	
			
			// update HUD				
			if (Game.isLoadingCompleted())
			{
				// The HUD is skipped until loading has completed, so levels set while a save is
				// restored do not touch it.
				Game.hud.update(true);
			}
		}	
	}

	
	@Override
	public boolean startUpgrade()
	{
		boolean success = false;
		if (super.startUpgrade())
		{
			success = true;
			// The target level is the current level + 1, and the cost is computed for the current
			// level.
			Game.terminalUpgrade(getCurrentUpgradeLevel() + 1, getUpgradeCostCash());
		}
		return success; 
	}	
	
	/**
	 * Override. Returns building details for selection box when used for construction.
	 * @return String
	 */
	public static String getConstructionDetails()
	{
		return null; // unique building
	}
	
	
	/**
	 * Get terminal item.
	 * @return Terminal or null in case terminal isn't available
	 */
	public static Terminal get()
	{
		if (instance == null)
		{
			// The scan keeps the last Terminal found. If there is none, null is returned and the
			// next call scans again.
			ArrayList<Buildable> units = GameState.getUnits();
			for (Buildable object: units)
			{
				if (object instanceof Terminal)
				{
					instance = (Terminal) object;
				}
			}
			return instance;
		}
		else
		{
			return instance;
		}
	}
}
