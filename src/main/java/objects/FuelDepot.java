/*
 * A building that fills a fuel stash on a timer and raises the shared fuel cap. It needs a road
 * unless checkForRoad says otherwise. update, called repeatedly, starts the profit timer. Once the
 * timer has run out and storage has room, update loads PROFIT_FUEL and shows the fuel icon. A tap
 * then calls collectProfit, which adds the fuel, restarts the timer and saves. The cap is cached
 * in TOTAL_STORAGE and cleared on every state change, so getMaxFuel counts the depots again.
 */
package objects;

import com.soldarix.ciabasis.R;

import common.Alert;
import common.F;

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

import managers.RewardManager;

/**
 * Building that produces PROFIT_FUEL fuel every PROFIT_TIME seconds and adds its storage to the
 * shared fuel limit (shaped like CargoFacility, without upgrades).
 */
public class FuelDepot extends GridObject
{
	public static final String KEY = "fueldepot";
	public static final int STORAGE = 100;
	public static final int PROFIT_FUEL = 20;
	/**
	 * 10 * 60 = 600 seconds between collections.
	 */
	public static final long PROFIT_TIME = 10 * 60;

	// summed storage of the built depots; 0 means stale
	public static int TOTAL_STORAGE = 0;

	protected Alert profitTimer;
	/**
	 * Fuel waiting to be collected; update sets it to PROFIT_FUEL and collectProfit empties it.
	 */
	private int fuelToCollect = 0;
	/**
	 * Makes the first update that has a timer store the unit once; after that it stays false.
	 */
	private boolean saveToDB = true;

	public FuelDepot(Integer id, String key, int state)
	{
		super(id, key, state);
	}

	public static void recalculateTotalFuelStorage()
	{
		// Zero marks the cache stale, so the next getMaxFuel sums the depots again.
		FuelDepot.TOTAL_STORAGE = 0;
	}

	/**
	 * The fuel cap: the storage of every built (or upgrading) depot.
	 */
	public static int getMaxFuel()
	{
		if (FuelDepot.TOTAL_STORAGE <= 0)
		{
			int total = 0;
			for (Buildable item : GameState.getUnits())
			{
				// Both state 3 and state 4 count. For example, three depots in state 3 and one in
				// state 4 give 4 * 100 = 400.
				if (item instanceof FuelDepot && (item.getState() == 3 || item.getState() == 4))
				{
					total += FuelDepot.STORAGE;
				}
			}
			FuelDepot.TOTAL_STORAGE = total;
		}
		return FuelDepot.TOTAL_STORAGE;
	}

	public static boolean isStorageFull()
	{
		return GameState.getAmountFuel() >= FuelDepot.getMaxFuel();
	}

	@Override
	public void setState(int state)
	{
		int oldState = getState();
		super.setState(state);
		if (oldState != getState())
		{
			FuelDepot.recalculateTotalFuelStorage();
		}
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
	public void setProfitTimer(Alert profitTimer)
	{
		this.profitTimer = profitTimer;
	}

	@Override
	public long getProfitTime()
	{
		return PROFIT_TIME;
	}

	public Long getProfitExpirationTimeStamp()
	{
		// Null while in state 2 or 4, so no profit stamp is stored for those states.
		return (this.profitTimer != null && this.getState() != 4 && this.getState() != 2) ? this.profitTimer.getExpirationTimeStamp() : null;
	}

	private boolean isProfitIconVisible()
	{
		return this.icon != null && this.icon.isVisible() && "images/icon_fuel.png".equalsIgnoreCase(this.icon.getImagePath());
	}

	@Override
	public boolean click()
	{
		// In destroy or relocate mode, the tap goes to the superclass instead of collecting.
		if (this.getState() == 3 && SSActivity.instance.getMode() != SSActivity.Mode.DESTROY && SSActivity.instance.getMode() != SSActivity.Mode.RELOCATE
			&& this.isProfitIconVisible() && this.collectProfit())
		{
			return true;
		}
		return super.click();
	}

	public boolean collectProfit()
	{
		boolean result = false;
		if (this.fuelToCollect > 0 && this.getState() == 3)
		{
			// addFuel returns the amount actually added. When nothing was added, the fuel stays
			// waiting and the timer is not restarted, yet the tap still counts as handled.
			long fuelCollected = GameState.addFuel(this.fuelToCollect);
			if (fuelCollected > 0)
			{
				ArrayList<ProfitLabel> pairs = new ArrayList<ProfitLabel>();
				pairs.add(new ProfitLabel(Image.fromCache("images/icon_fuel.png"), fuelCollected));
				this.fuelToCollect = 0;
				this.profitTimer = Alert.setRelativeExpirationSeconds(PROFIT_TIME);
				this.createLabels(pairs);
				this.animateProfitLabels();
				this.icon.setImagePath("images/icon_transparent.png");
				Sfx.collect();
				RewardManager.fuelCollected();
				this.saveToDb();
			}
			result = true;
		}
		return result;
	}

	public String timeUntilProfit()
	{
		return F.timeFormat(this.profitTimer == null ? PROFIT_TIME : this.profitTimer.getTimeLeftSeconds());
	}

	@Override
	public String getSummary()
	{
		String summary = super.getSummary();
		if (summary.equals(""))
		{
			summary = GameActivity.instance.getResources().getString(R.string.fueldepot_active, PROFIT_FUEL, this.timeUntilProfit(), STORAGE, FuelDepot.getMaxFuel());
		}
		return summary;
	}

	public boolean isProfitCollectable()
	{
		// Collectable only when the timer has run out and the shared store is below the cap.
		return this.profitTimer != null && this.profitTimer.getTimeLeftSeconds() <= 0 && !FuelDepot.isStorageFull();
	}

	@Override
	public void update(boolean forceLoad)
	{
		if (Game.isLoadingCompleted() || forceLoad)
		{
			if (this.getState() == 3 && this.profitTimer == null)
			{
				this.profitTimer = Alert.setRelativeExpirationSeconds(PROFIT_TIME);
				this.saveToDb();
			}
			else if (this.getState() == 4 || this.getState() == 2)
			{
				this.profitTimer = null;
			}
			if (this.saveToDB && this.profitTimer != null)
			{
				this.saveToDb();
				this.saveToDB = false;
			}

			super.update(forceLoad);
			// The icon only changes for a built depot that is not marked for demolishing and has a
			// road where one is needed.
			if (this.getState() == 3 && !this.isMarkedForDemolishing() && (!this.checkForRoad() || this.hasRoad()))
			{
				if (this.isProfitCollectable())
				{
					// Uncollected fuel is kept rather than added to, so the stash never grows past
					// PROFIT_FUEL.
					if (this.fuelToCollect == 0)
					{
						this.fuelToCollect = PROFIT_FUEL;
					}
					this.icon.setImagePath("images/icon_fuel.png");
				}
				else
				{
					this.icon.setImagePath("images/icon_transparent.png");
				}
			}
		}
	}

	@Override
	public HashMap<String, String> getObjectProperties()
	{
		HashMap<String, String> properties = super.getObjectProperties();
		// A null stamp is written as the text "null".
		properties.put("profitTimeStamp", "" + this.getProfitExpirationTimeStamp());
		return properties;
	}
}
