/*
 * Models a grid building that produces tourist points on a timer. update arms the timer, and when
 * the timer expires with points below Terminal.getMaxPassengers(), it loads pointsToCollect from
 * profitPoints and shows the tourist icon. A click then calls collectProfit, which adds the points
 * through GameState, shows a label with the amount credited, re-arms the timer and saves it. When
 * the terminal is full, pending points wait and the icon stays transparent until room frees up.
 * The expiration is saved as profitTimeStamp and restored through setProfitTimeStamp.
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

import java.util.ArrayList;
import java.util.HashMap;

import managers.AdManager;
import managers.RewardManager;

public class Attraction extends GridObject
{
	/**
	 * Null until update arms it in state 3. It is reset to null in states 2 and 4, so no countdown
	 * continues through construction or upgrade.
	 */
	protected Alert profitTimer;
	private int profitPoints = 0;
	/**
	 * Seconds between payouts. It is read from the definition and also used in place of a missing
	 * timer by timeUntilProfit.
	 */
	private long profitTime = 0;
	/**
	 * Points waiting for a click, where 0 means none are pending. update fills it only when it is
	 * 0, so waiting several updates never adds up payouts.
	 */
	private int pointsToCollect = 0;
	/**
	 * Lets update save the timer once, on the first update that finds one, and then turns itself
	 * off.
	 */
	private boolean saveToDB = true;
	
	public Attraction(Integer id, String name, int state) 
	{
		super(id, name, state);
		this.profitPoints = F.toInt(ObjectDefinition.getProperty(this.key, "profitPoints"), 0);
		// The nonzero check reads the value as a long, but the stored value is parsed again as an
		// int. A missing or zero entry leaves profitTime at 0, so each countdown expires at once.
		this.profitTime = F.toLong(ObjectDefinition.getProperty(this.key, "profitTime"), 0) != 0 ? F.toInt(ObjectDefinition.getProperty(this.key, "profitTime"), 1) : 0;
	}

	@Override
	public boolean allowUpgrades()
	{
		return false;
	}
	
	private boolean showDiamondIconForWatchingVideos()
	{
		return false;
	}

	@Override
	public Alert getProfitTimer()
	{
		return this.profitTimer;
	}

	@Override
	public void setProfitTimer(Alert alert)
	{
		this.profitTimer = alert;
	}
	
	@Override
	public long getProfitTime() 
	{
		return this.profitTime;
	}
	
	public int getCurrentProfitPoints()
	{
		return this.pointsToCollect;
	}
	
	public Long getProfitExpirationTimeStamp()
	{
		// Null when there is no timer or the state is 2 or 4. The string concatenation in
		// getObjectProperties then saves "null".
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
	 * True when the visible icon is any of four profit images. Any exception while reading the
	 * icon counts as false.
	 */
	private boolean isProfitIconVisible()
	{
		boolean result = false;
		
		try
		{
			if(this.icon != null && this.icon.isVisible() && this.icon.getImagePath() != null)
			{
				if(this.icon.getImagePath().equalsIgnoreCase("images/icon_cash.png") || this.icon.getImagePath().equalsIgnoreCase("images/icon_diamond.png") || this.icon.getImagePath().equalsIgnoreCase("images/icon_tourist.png") || this.icon.getImagePath().equalsIgnoreCase("images/icon_passengers.png"))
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
		// when collectProfit refuses, the base click runs instead.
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
		boolean result = true;
		
		if(this.pointsToCollect > 0 && this.getState() == 3)
		{
			// The label shows the amount this call returns, not pointsToCollect. If it returns 0,
			// nothing changes but true is still returned, so click does not fall back to the base
			// click.
			long pointsCollected = GameState.addTouristPoints(this.pointsToCollect);
			
			if(pointsCollected > 0)
			{
				ArrayList<ProfitLabel> pairs = new ArrayList<ProfitLabel>();
				
				ProfitLabel pl = new ProfitLabel(Image.fromCache("images/icon_tourist.png"), pointsCollected);
				pairs.add(pl);
				
				this.pointsToCollect = 0;
				// The next countdown starts at collection time, so a late collection shifts every
				// later payout by the same delay.
				this.profitTimer = Alert.setRelativeExpirationSeconds(this.profitTime);
				
				if(pairs.size() > 0)
				{
					this.createLabels(pairs);
					this.animateProfitLabels();
				}
				
				//Change the icon back to nothing...
				this.icon.setImagePath("images/icon_transparent.png");
				
				Sfx.collect();
				
				RewardManager.touristPointsCollected();

				// Saves the new expiration so a reload continues this countdown.
				this.saveToDb();
			}
		}
		else
		{
			if(this.showDiamondIconForWatchingVideos())
			{
				AdManager.showVideo(null);
			}
			else
			{
				result = false;
			}
		}
		
		return result;
	}

	public String timeUntilProfit()
	{
		// Without a timer, this shows the whole profitTime.
		return (F.timeFormat(this.profitTimer == null ? this.profitTime : this.profitTimer.getTimeLeftSeconds()));
	}
	
	@Override
	public String getSummary()
	{
		// Starts empty, so a building with 0 profitPoints and no state or road message has an
		// empty summary.
		String summary = "";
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
		else if(this.profitPoints > 0)
		{
			// When the terminal is full, the time-until-profit line is dropped and a full notice
			// is shown, because isProfitCollectable stays false until there is room.
			if(GameState.getTouristPoints() >= Terminal.getMaxPassengers())
			{
				summary = GameActivity.instance.getResources().getString(R.string.profit) + ": " + F.numberFormat(this.profitPoints, false) + " " + GameActivity.instance.getResources().getString(R.string.tourist_points) + "\n\n" + GameActivity.instance.getResources().getString(R.string.terminal_is_full) + "!";
			}
			else
			{
				summary = GameActivity.instance.getResources().getString(R.string.profit) + ": " + F.numberFormat(this.profitPoints, false) + " " + GameActivity.instance.getResources().getString(R.string.tourist_points);
				summary = summary + "\n" + GameActivity.instance.getResources().getString(R.string.time_until_profit, this.timeUntilProfit());
			}
		}
		
		return(summary);
	}

	@Override
	public void removeFromDb()
	{
		GameActivity.dcm.removeObject(this);
	}
	
	public boolean isProfitCollectable()
	{
		// All three conditions are needed. An expired timer with 0 seconds left counts as ready,
		// but a full terminal holds the payout back.
		return this.profitTimer != null && this.profitTimer.getTimeLeftSeconds() <= 0 && GameState.getTouristPoints() < Terminal.getMaxPassengers();
	}

	@Override
	public void update(boolean forceLoad)
	{
		// Before loading completes, update does nothing unless forceLoad is set.
		if(Game.isLoadingCompleted() || forceLoad)
		{	
			//Start the profit timer
			if(this.getState() == 3 && this.profitTimer == null)
			{
				this.profitTimer = Alert.setRelativeExpirationSeconds(this.profitTime);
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
				// Right after the timer is created above, this saves a second time in the same
				// call.
				this.saveToDb();
				this.saveToDB = false;
			}
			
			super.update(forceLoad);
			// Profit handling also waits for a road when checkForRoad requires one, and for the
			// building not to be marked for demolition.
			if(this.getState() == 3 && !this.isMarkedForDemolishing() && (!this.checkForRoad() || this.hasRoad()))
			{
				if(this.isProfitCollectable())
				{
					//Show the tourist points
					if(this.pointsToCollect == 0)
					{
						// With profitPoints 0, this stays 0, and the branch below clears any
						// leftover profit icon.
						this.pointsToCollect = this.profitPoints;
					}
					if(this.profitTimer == null)
					{
						//reset timer
						this.profitTimer = Alert.setRelativeExpirationSeconds(this.profitTime);
					}
					if(this.pointsToCollect > 0)
					{
						//Show the tourist icon
						this.icon.setImagePath("images/icon_tourist.png");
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
					if(this.showDiamondIconForWatchingVideos())
					{
						if(AdManager.isVideoAvailable())
						{
							this.icon.setImagePath("images/icon_diamond.png");
						}
						else
						{
							//No icon if there is no video available
							this.icon.setImagePath("images/icon_transparent.png");
						}
					}
					else 
					{
						this.icon.setImagePath("images/icon_transparent.png");
					}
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
