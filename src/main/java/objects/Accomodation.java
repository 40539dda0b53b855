/*
 * Models a grid building that earns a fixed amount of cash over and over. update arms a profit
 * timer and, once it runs out, fills cashToCollect from the configured profitCash and shows the
 * cash icon. A click then reaches collectProfit, which pays out, re-arms the timer and clears the
 * icon. Profit builds up only in state 3, with no pending demolition, and with a road where one is
 * required. The timer's expiration is saved by getObjectProperties as profitTimeStamp and read
 * back by setProfitTimeStamp. That is why saveToDb follows each timer reset: a reload resumes the
 * countdown instead of restarting it.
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

import managers.RewardManager;

public class Accomodation extends GridObject
{
	/**
	 * Null until update first arms it in state 3. update sets it back to null in states 2 and 4,
	 * which getSummary reports as construction and upgrade, so no countdown runs through them.
	 */
	protected Alert profitTimer;
	/**
	 * Cash waiting to be collected, where 0 means nothing is pending. update sets it to profitCash
	 * when the timer expires, and collectProfit pays it out and zeroes it.
	 */
	private int cashToCollect = 0;
	private int profitCash = 0;
	private int profitTime = 0;
	/**
	 * Makes update write the timer to the database once: on the first update that finds a timer,
	 * it is saved and this flag then stays false.
	 */
	private boolean saveToDB = true;
	/**
	 * Cleared during a payout and set again at its end. collectProfit pays nothing while it is
	 * false.
	 */
	private boolean enableCollecting = true;
	
	public Accomodation(Integer id, String name, int state) 
	{
		super(id, name, state);
		// With the default 0, a definition without profitCash never shows a cash icon, because
		// update shows the icon only when cashToCollect is above 0.
		this.profitCash = F.toInt(ObjectDefinition.getProperty(this.key, "profitCash"), 0);
		// A nonzero configured profitTime is kept as it is. A missing or zero value gives 0.
		this.profitTime = F.toInt(ObjectDefinition.getProperty(this.key, "profitTime"), 0) != 0 ? F.toInt(ObjectDefinition.getProperty(this.key, "profitTime"), 1) : 0;
	}

	@Override
	public boolean allowUpgrades()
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
	
	/**
	 * Returns null when there is no timer or the state is 2 or 4. getObjectProperties then stores
	 * the text "null", because Java string concatenation turns null into that text.
	 */
	public Long getProfitExpirationTimeStamp()
	{
		return (this.profitTimer != null && this.getState() != 4 && this.getState() != 2) ? this.profitTimer.getExpirationTimeStamp() : null;
	}
	
	/**
	 * A null argument leaves the current timer as it is. An object saved without a timer therefore
	 * gets a fresh one from update.
	 */
	public void setProfitTimeStamp(Long yyyymmddhhmmss)
	{
		if(yyyymmddhhmmss != null)
		{
			this.profitTimer = new Alert(yyyymmddhhmmss);
		}
	}
	
	/**
	 * True only while the icon is visible and shows the cash image, which update sets when a
	 * payout is ready. Any exception while reading the icon counts as false.
	 */
	private boolean isProfitIconVisible()
	{
		boolean result = false;
		
		try
		{
			if(this.icon != null && this.icon.isVisible() && this.icon.getImagePath() != null)
			{
				if(this.icon.getImagePath().equalsIgnoreCase("images/icon_cash.png"))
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
		
		// Collection is tried only in state 3, outside demolish and relocate modes. If the icon
		// isn't the cash icon or collectProfit refuses, the click goes on to GridObject's own
		// handling.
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
		
		if(this.enableCollecting && this.cashToCollect > 0 && this.getState() == 3)
		{
			this.enableCollecting = false;
			
			ArrayList<ProfitLabel> pairs = new ArrayList<ProfitLabel>();
			
			if(cashToCollect > 0)
			{
				pairs.add(new ProfitLabel(Image.fromCache("images/icon_cash.png"), cashToCollect));
			}
			
			if(pairs.size() > 0)
			{
				this.createLabels(pairs);
				this.animateProfitLabels();
			}
			
			// The next countdown starts at the moment of payout, not when the previous one
			// expired. A payout collected ten minutes late therefore pushes the next one back ten
			// minutes.
			this.profitTimer = Alert.setRelativeExpirationSeconds(this.profitTime);
			
			//Change the icon back to nothing...
			this.icon.setImagePath("images/icon_transparent.png");
			
			Sfx.collect();
			RewardManager.cashCollected();
			GameState.addCash(cashToCollect, true);
			
			this.enableCollecting = true;
			// Zeroing here lets update refill it from profitCash at the next expiration.
			this.cashToCollect = 0;
			
			// Saves the new expiration, so a reload continues the fresh countdown.
			this.saveToDb();
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	public String timeUntilProfit()
	{
		// Without a timer, this shows the full profitTime rather than the time left.
		return (F.timeFormat(this.profitTimer == null ? this.profitTime : this.profitTimer.getTimeLeftSeconds()));
	}
	
	@Override
	public String getSummary()
	{
		String summary;
		// The state checks come first, so states 2, 4 and 5 and a missing road each replace the
		// profit lines.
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
			String profit = F.numberFormat(this.profitCash, false) + " " + GameActivity.instance.getResources().getString(R.string.cash);
			
			summary = GameActivity.instance.getResources().getString(R.string.profit) + ": " + profit;
			summary = summary + "\n" + GameActivity.instance.getResources().getString(R.string.time_until_profit, this.timeUntilProfit());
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
		// A timer with exactly 0 seconds left already counts as ready.
		return this.profitTimer != null && this.profitTimer.getTimeLeftSeconds() <= 0;
	}

	@Override
	public void update(boolean forceLoad)
	{
		// Before game loading completes, nothing here runs unless forceLoad is set.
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
				// Right after a new timer is created above, this saves a second time in the same
				// call.
				this.saveToDb();
				this.saveToDB = false;
			}
			
			super.update(forceLoad);
			if(this.getState() == 3 && !this.isMarkedForDemolishing() && (!this.checkForRoad() || this.hasRoad()))
			{
				if(this.isProfitCollectable())
				{
					//Show the cash
					if(this.cashToCollect == 0)
					{
						// Only an empty amount is filled, so repeated updates don't add up. With a
						// profitCash of 50, the amount stays 50 however many updates pass before
						// collection.
						this.cashToCollect = this.profitCash;
					}
					if(this.profitTimer == null)
					{
						//reset timer
						this.profitTimer = Alert.setRelativeExpirationSeconds(this.profitTime);
					}
					if(this.cashToCollect > 0)
					{
						//Show the cash icon
						this.icon.setImagePath("images/icon_cash.png");
					}
					else
					{
						// Reached only when profitCash is 0. In that case a leftover cash icon is
						// cleared.
						if((this.profitTimer == null || this.profitTimer.getTimeLeftSeconds() >= 0) && this.isProfitIconVisible())
						{
							this.icon.setImagePath("images/icon_transparent.png");
						}
					}
				}
				else
				{
					// While the countdown runs, every update forces the icon to transparent.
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
