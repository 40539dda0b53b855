/*
 * Models a grid building that produces a fixed 125 cargo every 20 minutes, up to a storage cap
 * shared by all cargo facilities. The cap is cached in TOTAL_STORAGE. getMaxCargoStorage rebuilds
 * it whenever it is 0 by summing getStorage over every facility in state 3 or 4, and setState
 * resets it whenever a facility's state changes. update arms the timer and shows the cargo icon
 * once the time is up and storage isn't full, and click then calls collectProfit. Upgrades cost
 * only diamonds, run through startUpgrade, and add 50 storage per level up to level 10.
 */
package objects;

import com.soldarix.ciabasis.R;

import common.Alert;
import common.F;

import definitions.ObjectDefinition;

import drawables.Image;
import drawables.ProfitLabel;

import engine.GameActivity;
import engine.SSActivity;

import game.Game;
import game.GameState;
import game.Sfx;

import interfaces.Buildable;

import java.util.ArrayList;
import java.util.HashMap;

public class CargoFacility extends GridObject
{
	/********************************************************************/
	public static final String KEY = "cargofacility";
	/********************************************************************/
	public static final int STORAGE = 200; 					//Cargo bays
	/**
	 * Fixed cargo per payout. Unlike the other profit buildings, this comes from a constant rather
	 * than from the object definition.
	 */
	public static final int PROFIT_CARGO = 125; 			//Cargo
	/**
	 * Seconds, here 20 × 60 = 1200. Every timer reset and timeUntilProfit use this value.
	 */
	public static final long PROFIT_TIME = 20 * 60; 		//20 minutes
	public static final int MAX_UPGRADELEVEL = 10;
	/**
	 * Added to STORAGE once per upgrade level in getStorage.
	 */
	public static final int UPGRADE_STORAGE = 50; 			//Cargo bays extra per upgrade
	/**
	 * The only upgrade cost. The cash and gold costs are 0, so getSummary lists the upgrade price
	 * in diamonds.
	 */
	public static final int UPGRADECOST_DIAMONDS = 50;
	/********************************************************************/
	public static int TOTAL_STORAGE = 0;
	/********************************************************************/
	
	protected Alert profitTimer;
	/**
	 * Cargo waiting for a click, where 0 means none. update fills it with PROFIT_CARGO only when
	 * it is 0.
	 */
	private int cargoToCollect = 0;
	/**
	 * Lets update save the timer once, on the first update that finds one.
	 */
	private boolean saveToDB = true;
	
	public CargoFacility(Integer id, String name, int state) 
	{
		super(id, name, state);
	}

	public static boolean isUnlocked()
	{
		// A missing unlockLevel is read as 0, which counts as unlocked at any level.
		return(F.toInt(ObjectDefinition.getProperty(CargoFacility.KEY, "unlockLevel"), 0) <= GameState.getLevel());
	}
	
	public static boolean isStorageFull()
	{
		return(GameState.getAmountCargo() >= CargoFacility.getMaxCargoStorage());
	}
	
	/**
	 * Setting the cache to 0 makes the next getMaxCargoStorage call rebuild it.
	 */
	public static void recalculateTotalCargoStorage()
	{
		CargoFacility.TOTAL_STORAGE = 0;
	}
	
	public static int getMaxCargoStorage()
	{
		// 0 doubles as "not computed". With no facility in state 3 or 4, the sum stays 0 and the
		// units are scanned again on every call.
		if(CargoFacility.TOTAL_STORAGE <= 0)
		{
			CargoFacility.TOTAL_STORAGE = 0;
			ArrayList<Buildable> items = GameState.getUnits();
			for (Buildable item : items)
			{
				if(item instanceof CargoFacility)
				{
					// States 3 and 4 count, so a facility keeps adding its storage while it
					// upgrades. Facilities in states 2 and 5 do not count.
					if(item.getState() == 3 || item.getState() == 4)
					{
						CargoFacility.TOTAL_STORAGE += ((CargoFacility)item).getStorage();
					}
				}
			}
			
			return CargoFacility.TOTAL_STORAGE;
		}
		else
		{
			return CargoFacility.TOTAL_STORAGE;
		}
	}

	public int getStorage()
	{
		// For example, a facility at upgrade level 2 stores 200 + 50 × 2 = 300.
		return STORAGE + UPGRADE_STORAGE*getCurrentUpgradeLevel();
	}
	
	@Override
	public void setState(int state) 
	{
		int oldState=getState();
		super.setState(state);
		// Any real state change, such as entering or leaving states 3 and 4, can change the total,
		// so the cache is reset. A call with the same state leaves the cache alone.
		if(oldState!=getState())
		{
			CargoFacility.recalculateTotalCargoStorage();
		}
	}
	
	@Override
	public int getUpgradeMaxLevel()
	{
		return MAX_UPGRADELEVEL;
	}
	
	@Override
	public long getUpgradeCostCash()
	{
		return 0;
	}
	
	@Override
	public long getUpgradeCostGold()
	{
		return 0;
	}
	
	@Override
	public long getUpgradeCostDiamonds()
	{
		return UPGRADECOST_DIAMONDS;
	}
	
	@Override
	public Alert getProfitTimer()
	{
		return this.profitTimer;
	}
	
	@Override
	public void setProfitTimer(Alert profitTimer)
	{
		this.profitTimer = profitTimer;
	}
	
	@Override
	public long getProfitTime()
	{
		return PROFIT_TIME;
	}
	
	@Override
	public boolean mayUpgrade()
	{
		// Upgrading is allowed only in state 3 and only below MAX_UPGRADELEVEL, so the level can
		// reach at most 10.
		return(this.getState() == 3 && this.getCurrentUpgradeLevel() < this.getUpgradeMaxLevel());
	}
	
	@Override
	public boolean mayDemolish()
	{
		return(true);
	}
	
	public int getCargoToCollect()
	{
		return cargoToCollect;
	}
	
	public Long getProfitExpirationTimeStamp()
	{
		// Null when there is no timer or the state is 2 or 4. getObjectProperties then saves the
		// text "null".
		return (this.profitTimer != null && this.getState() != 4 && this.getState() != 2) ? this.profitTimer.getExpirationTimeStamp() : null;
	}
	
	public void setProfitTimeStamp(Long yyyymmddhhmmss)
	{
		if(yyyymmddhhmmss != null)
		{
			this.profitTimer = new Alert(yyyymmddhhmmss);
		}
	}
	
	/**
	 * True only while the visible icon shows the cargo image. Any exception while reading the icon
	 * counts as false.
	 */
	private boolean isProfitIconVisible()
	{
		boolean result = false;
		
		try
		{
			if(this.icon != null && this.icon.isVisible() && this.icon.getImagePath() != null)
			{
				if(this.icon.getImagePath().equalsIgnoreCase("images/icon_cargo.png"))
				{
					result = true;
				}
			}
		}
		catch(Exception ex)
		{
			//Nohing to see here
		}
		
		return result;
	}

	@Override
	public boolean click()
	{
		boolean hasCollectedProfit = false;
		
		// Collection is tried only in state 3, outside demolish and relocate modes. Otherwise, or
		// when collectProfit returns false, the base click handles the tap.
		if(this.getState() == 3 && SSActivity.instance.getMode() != SSActivity.Mode.DESTROY && SSActivity.instance.getMode() != SSActivity.Mode.RELOCATE)
		{
			if(this.isProfitIconVisible() && this.collectProfit())
			{
				hasCollectedProfit = true;
			}
			else
			{
				hasCollectedProfit = super.click();
			}
		}
		else
		{
			hasCollectedProfit = super.click();
		}
		return hasCollectedProfit;
	}
	
	public boolean collectProfit()
	{
		// Starts false, unlike the other profit buildings, so only pending cargo in state 3 makes
		// this return true.
		boolean result = false;
		
		if(this.cargoToCollect > 0 && this.getState() == 3)
		{
			// Labels and the reset use the amount this returns. If it is 0, cargoToCollect and the
			// timer stay as they are, but true is still returned at the end.
			long cargoCollected = GameState.addCargo(this.cargoToCollect);
			if(cargoCollected > 0)
			{
				ArrayList<ProfitLabel> pairs = new ArrayList<ProfitLabel>();
				
				pairs.add(new ProfitLabel(Image.fromCache("images/icon_cargo.png"), cargoCollected));
				
				this.cargoToCollect = 0;
				// The new countdown starts at collection time, so late collection delays the next
				// load.
				this.profitTimer = Alert.setRelativeExpirationSeconds(PROFIT_TIME);
				
				if(pairs.size() > 0)
				{
					this.createLabels(pairs);
					this.animateProfitLabels();
				}
				
				//Change the icon back to nothing...
				this.icon.setImagePath("images/icon_transparent.png");
				
				Sfx.collect();

				this.saveToDb();
			}
			
			result = true;
		}
		
		return result;
	}

	public String timeUntilProfit()
	{
		return (F.timeFormat(this.profitTimer == null ? PROFIT_TIME : this.profitTimer.getTimeLeftSeconds()));
	}
	
	public static String getConstructionDetails()
	{
		return null;
	}
	
	@Override
	public boolean startUpgrade()
	{
		boolean result = false;
		
		if(this.getState() == 3 && this.mayUpgrade())
		{
			// The upgrade timer is set before state 4, and setState(4) resets the storage cache.
			// The diamonds are deducted only after both steps.
			this.upgradeTimer = Alert.setRelativeExpirationSeconds(this.getUpgradeTime());
			this.setState(4);
			
			GameState.substractDiamonds(this.getUpgradeCostDiamonds());
			this.activateUpdateIcon();
			
			Sfx.construction();
			
			result = true;
		}
		
		return result;
	}
	
	@Override
	public String getSummary()
	{
		String summary;
		if(this.getState() == 2)
		{
			summary = GameActivity.instance.getResources().getString(R.string.construction_time_left, F.timeFormat(this.getConstructionTimeLeftSeconds()));
		}
		else if(this.getState() == 4)
		{
			summary = GameActivity.instance.getResources().getString(R.string.upgrading_to_level, this.getCurrentUpgradeLevel()+1) + "\n" + "\n" + GameActivity.instance.getResources().getString(R.string.upgrade_time_left, F.timeFormat(this.getUpgradeTimeLeftSeconds()));
		}
		else if(this.getState() == 5)
		{
			summary = GameActivity.instance.getResources().getString(R.string.destroy_time_left, F.timeFormat(this.getDemolishTimeLeftSeconds()));
		}
		else if(this.checkForRoad() && !this.hasRoad())
		{
			summary = GameActivity.instance.getResources().getString(R.string.building_needs_road);
		}
		else
		{
			// When storage is full, the countdown line is left out, because isProfitCollectable
			// stays false until cargo is used.
			if(CargoFacility.isStorageFull())
			{
				if(this.getCurrentUpgradeLevel() < this.getUpgradeMaxLevel())
				{
					summary = GameActivity.instance.getResources().getString(R.string.cargofacility_inactive_can_upgrade, this.getStorage(), CargoFacility.getMaxCargoStorage());
				}
				else
				{
					summary = GameActivity.instance.getResources().getString(R.string.cargofacility_inactive_cannot_upgrade, this.getStorage(), CargoFacility.getMaxCargoStorage());
				}				
			}
			else
			{
				summary = GameActivity.instance.getResources().getString(R.string.cargofacility_active, CargoFacility.PROFIT_CARGO, this.timeUntilProfit(), this.getStorage(), CargoFacility.getMaxCargoStorage());
			}
			
			// The upgrade hint is added only below the maximum level. Since the cash cost is 0,
			// the cost text comes from the diamond branch, e.g. 50 diamonds.
			if(this.getCurrentUpgradeLevel() < this.getUpgradeMaxLevel())
			{
				String cost = "";
				if(this.getUpgradeCostCash() > 0)
				{
					cost = F.numberFormat(this.getUpgradeCostCash(), false)  + " " + GameActivity.instance.getResources().getString(R.string.cash);
				}
				else if(this.getUpgradeCostDiamonds() > 0)
				{
					cost = F.numberFormat(this.getUpgradeCostDiamonds(), false)  + " " + GameActivity.instance.getResources().getString(R.string.diamonds);
				}
				summary = summary + "\n" + GameActivity.instance.getResources().getString(R.string.cargofacility_upgrade, UPGRADE_STORAGE, cost);
			}
		}
		return(summary);
	}

	public boolean isProfitCollectable()
	{
		// An expired timer is not enough: a full shared storage keeps every facility from offering
		// cargo.
		return this.profitTimer != null && this.profitTimer.getTimeLeftSeconds() <= 0 && !CargoFacility.isStorageFull();
	}
	
	@Override
	public void update(boolean forceLoad)
	{
		// Before loading completes, nothing happens unless forceLoad is set.
		if(Game.isLoadingCompleted() || forceLoad)
		{
			
			//Start the profit timer
			if(this.getState() == 3 && this.profitTimer == null)
			{
				this.profitTimer = Alert.setRelativeExpirationSeconds(CargoFacility.PROFIT_TIME);
				this.saveToDb();
			}
			//Make sure we don't have a profit counter running in case we are upgrading/contructing
			else if(this.getState() == 4 || this.getState() == 2)
			{
				this.profitTimer = null;		
			}
			
			//save the new timestamp only if its not null
			if(this.saveToDB && this.profitTimer != null)
			{
				// Right after a timer is created above, this saves a second time in the same call.
				this.saveToDb();
				this.saveToDB = false;
			}
			
			super.update(forceLoad);
			// Cargo is offered only in state 3, when the building is not marked for demolition and
			// has a road wherever one is required.
			if(this.getState() == 3 && !this.isMarkedForDemolishing() && (!this.checkForRoad() || this.hasRoad()))
			{
				if(this.isProfitCollectable())
				{
					//Show the cargo
					if(this.cargoToCollect == 0)
					{
						this.cargoToCollect = CargoFacility.PROFIT_CARGO;
					}
					if(this.profitTimer == null)
					{
						//reset timer
						this.profitTimer = Alert.setRelativeExpirationSeconds(CargoFacility.PROFIT_TIME);
					}
					if(this.cargoToCollect > 0)
					{
						//Show the cargo icon
						this.icon.setImagePath("images/icon_cargo.png");
					}
					else
					{
						if((this.profitTimer == null || this.profitTimer.getTimeLeftSeconds() >= 0) && this.isProfitIconVisible())
						{
							this.icon.setImagePath("images/icon_transparent.png");
						}
					}
				}
				else
				{
					// While the timer runs or storage is full, each update forces the icon to
					// transparent.
					this.icon.setImagePath("images/icon_transparent.png");
				}
			}
		}
	}
	
	@Override
	public HashMap<String, String> getObjectProperties()
	{
		HashMap<String, String> properties = super.getObjectProperties();
		properties.put("profitTimeStamp", "" + this.getProfitExpirationTimeStamp());
		
		return properties;
	}
}
