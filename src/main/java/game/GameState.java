package game;

import common.Alert;
import common.F;

import data.DataCollection;

import definitions.LevelDefinition;
import definitions.ObjectDefinition;

import engine.GameActivity;
import engine.SSActivity;
import engine.Scene;
import engine.Tile;

import gui.LevelUp;

import interfaces.Buildable;

import java.util.ArrayList;

import managers.DataManager;
import managers.RewardManager;

import objects.Accomodation;
import objects.CargoFacility;
import objects.FuelDepot;
import objects.GridObject;
import objects.StaticUnit;
import objects.Terminal;

import vehicles.Airplane;
import vehicles.OwnAirplane;

/**
 * The player's figures (kept at once in the game-state properties of dcm), the units on the island
 * and the airplanes.
 */
public class GameState
{
	private static final ArrayList<Buildable> units = new ArrayList<Buildable>();
	private static final ArrayList<Airplane> airplanes = new ArrayList<Airplane>();
	private static Buildable draggingObject;
	/** The level last seen, to notice a level up. */
	private static int level = 0;
	private static boolean buildingsVisible = true;
	private static final long START_CASH = 5000;
	private static final long START_DIAMONDS = 25;
	private static final long START_FUEL = 100;

	/**
	 * Starts a new island: no units yet, the level from the stored XP.
	 */
	public static void init()
	{
		synchronized (units)
		{
			units.clear();
		}
		synchronized (airplanes)
		{
			airplanes.clear();
		}
		draggingObject = null;
		buildingsVisible = true;
		// A new island (no xp, cash or gold stored, as DataManager.init sees it) starts with a purse.
		if (GameActivity.dcm.getGameStateProperty("xp") == null && GameActivity.dcm.getGameStateProperty("cash") == null && GameActivity.dcm.getGameStateProperty("gold") == null)
		{
			GameActivity.dcm.setGameStateProperty("xp", "0");
			GameActivity.dcm.setGameStateProperty("cash", String.valueOf(START_CASH));
			GameActivity.dcm.setGameStateProperty("diamonds", String.valueOf(START_DIAMONDS));
			GameActivity.dcm.setGameStateProperty("fuel", String.valueOf(START_FUEL));
		}
		level = LevelDefinition.getLevelByXP(getAmountXP());
	}

	/* Stored figures */

	private static long get(String property)
	{
		return F.toLong(GameActivity.dcm.getGameStateProperty(property), 0);
	}

	private static void set(String property, long value)
	{
		GameActivity.dcm.setGameStateProperty(property, String.valueOf(value));
		if (Game.hud != null)
		{
			Game.hud.update();
		}
	}

	public static long getAmountXP()
	{
		return get("xp");
	}

	public static long getAmountCash()
	{
		return get("cash");
	}

	public static long getAmountDiamonds()
	{
		return get("diamonds");
	}

	public static long getAmountGold()
	{
		return get("gold");
	}

	public static long getAmountFuel()
	{
		return get("fuel");
	}

	public static long getPassengers()
	{
		return get("passengers");
	}

	public static long getTouristPoints()
	{
		return get("touristpoints");
	}

	public static long getAmountCargo()
	{
		return get("cargo");
	}

	public static int getAmountBronzeMedals()
	{
		return (int)get("bronzeMedals");
	}

	public static int getAmountSilverMedals()
	{
		return (int)get("silverMedals");
	}

	public static int getAmountGoldMedals()
	{
		return (int)get("goldMedals");
	}

	/* Level */

	public static int getLevel()
	{
		return LevelDefinition.getLevelByXP(getAmountXP());
	}

	/**
	 * Percent (0..100) of the way from this level's XP to the next one's.
	 */
	public static int getLevelProgress()
	{
		int current = getLevel();
		if (current >= LevelDefinition.MAX)
		{
			return 100;
		}
		long from = new LevelDefinition(current).getXP();
		long to = new LevelDefinition(current + 1).getXP();
		if (to <= from)
		{
			return 100;
		}
		return (int)Math.max(0, Math.min(100, (getAmountXP() - from) * 100 / (to - from)));
	}

	/**
	 * Adds XP; each level reached on the way is queued for the level-up window.
	 */
	public static synchronized void addXP(long xp)
	{
		if (xp == 0)
		{
			return;
		}
		if (level == 0)
		{
			level = LevelDefinition.getLevelByXP(getAmountXP());
		}
		set("xp", getAmountXP() + xp);
		int newLevel = LevelDefinition.getLevelByXP(getAmountXP());
		for (int l = level + 1; l <= newLevel; l++)
		{
			LevelUp.add(l);
		}
		if (newLevel > level)
		{
			level = newLevel;
		}
	}

	/* Currencies */

	/**
	 * @param profit true when the cash is profit of a unit, false for purchases, exchanges and rewards
	 */
	public static synchronized void addCash(long cash, boolean profit)
	{
		set("cash", getAmountCash() + cash);
		RewardManager.cashAdded();
	}

	public static synchronized void substractCash(long cash)
	{
		set("cash", Math.max(0, getAmountCash() - cash));
	}

	public static synchronized void addDiamonds(long diamonds)
	{
		set("diamonds", getAmountDiamonds() + diamonds);
		RewardManager.diamondsAdded();
	}

	public static synchronized void substractDiamonds(long diamonds)
	{
		set("diamonds", Math.max(0, getAmountDiamonds() - diamonds));
	}

	public static synchronized void substractGold(long gold)
	{
		set("gold", Math.max(0, getAmountGold() - gold));
	}

	/**
	 * Adds what fits under the cap; returns what was added.
	 */
	private static long addCapped(String property, long amount, long max)
	{
		long current = get(property);
		long added = Math.max(0, Math.min(amount, max - current));
		if (added > 0)
		{
			set(property, current + added);
		}
		return added;
	}

	/**
	 * Takes away at most what there is; returns what was taken.
	 */
	private static long substract(String property, long amount)
	{
		long current = get(property);
		long taken = Math.max(0, Math.min(amount, current));
		set(property, current - taken);
		return taken;
	}

	/** Capped by the terminal's capacity. */
	public static synchronized long addPassengers(long passengers)
	{
		return addCapped("passengers", passengers, Terminal.getMaxPassengers());
	}

	/** The whole amount when all is true (purchases, exchanges, daily rewards). */
	public static synchronized void addPassengers(long passengers, boolean all)
	{
		if (all)
		{
			set("passengers", getPassengers() + passengers);
		}
		else
		{
			addPassengers(passengers);
		}
	}

	public static synchronized long substractPassengers(long passengers)
	{
		return substract("passengers", passengers);
	}

	/** Capped by the terminal's capacity. */
	public static synchronized long addTouristPoints(long points)
	{
		return addCapped("touristpoints", points, Terminal.getMaxPassengers());
	}

	public static synchronized void addTouristPoints(long points, boolean all)
	{
		if (all)
		{
			set("touristpoints", getTouristPoints() + points);
		}
		else
		{
			addTouristPoints(points);
		}
	}

	public static synchronized long substractTouristPoints(long points)
	{
		return substract("touristpoints", points);
	}

	/** Capped by the cargo facilities' storage. */
	public static synchronized long addCargo(long cargo)
	{
		return addCapped("cargo", cargo, CargoFacility.getMaxCargoStorage());
	}

	public static synchronized void addCargo(long cargo, boolean all)
	{
		if (all)
		{
			set("cargo", getAmountCargo() + cargo);
		}
		else
		{
			addCargo(cargo);
		}
	}

	public static synchronized long substractCargo(long cargo)
	{
		return substract("cargo", cargo);
	}

	/** Capped by the fuel depots' capacity. */
	public static synchronized long addFuel(long fuel)
	{
		return addCapped("fuel", fuel, FuelDepot.getMaxFuel());
	}

	public static synchronized void addFuel(long fuel, boolean all)
	{
		if (all)
		{
			set("fuel", getAmountFuel() + fuel);
		}
		else
		{
			addFuel(fuel);
		}
	}

	public static synchronized long substractFuel(long fuel)
	{
		return substract("fuel", fuel);
	}

	/**
	 * Cash per hour of the built accommodations.
	 */
	public static long getHourlyCashProfit()
	{
		long profit = 0;
		for (Buildable unit : getUnits())
		{
			if (unit instanceof Accomodation && unit.getState() == 3)
			{
				long cash = F.toLong(ObjectDefinition.getProperty(unit.getKey(), "profitCash"), 0);
				long seconds = F.toLong(ObjectDefinition.getProperty(unit.getKey(), "profitTime"), 0);
				if (seconds > 0)
				{
					profit += cash * 3600 / seconds;
				}
			}
		}
		return profit;
	}

	/* Units */

	/**
	 * A snapshot of the units on the island.
	 */
	public static ArrayList<Buildable> getUnits()
	{
		synchronized (units)
		{
			return new ArrayList<Buildable>(units);
		}
	}

	/**
	 * Adds a unit; a built one takes its tiles, a new one (state 1) becomes the dragged unit
	 * (except roads laid in road mode).
	 */
	public static void addUnit(Buildable unit)
	{
		if (unit == null)
		{
			return;
		}
		synchronized (units)
		{
			if (!units.contains(unit))
			{
				units.add(unit);
			}
		}
		if (unit.getState() == 1)
		{
			if (SSActivity.instance == null || SSActivity.instance.getMode() != SSActivity.Mode.BUILD_TRACK)
			{
				draggingObject = unit;
			}
		}
		else if (unit instanceof StaticUnit)
		{
			placeOnTiles((StaticUnit)unit);
		}
		if (!buildingsVisible && unit instanceof GridObject)
		{
			((GridObject)unit).setVisible(false);
		}
	}

	private static void placeOnTiles(StaticUnit unit)
	{
		if (Game.grid == null || unit.getGridX() == null || unit.getGridY() == null)
		{
			return;
		}
		for (int x = unit.getGridX(); x < unit.getGridX() + unit.getBlocksSizeX(); x++)
		{
			for (int y = unit.getGridY(); y < unit.getGridY() + unit.getBlocksSizeY(); y++)
			{
				Tile tile = Game.grid.getTile(x, y);
				if (tile != null)
				{
					tile.placeObject(unit);
				}
			}
		}
	}

	/**
	 * Takes a unit off the island: off its tiles and off the scene (with its icon and labels).
	 */
	public static void removeUnit(Buildable unit)
	{
		if (unit == null)
		{
			return;
		}
		synchronized (units)
		{
			units.remove(unit);
		}
		if (draggingObject == unit)
		{
			draggingObject = null;
		}
		if (Game.grid != null)
		{
			for (Tile tile : Game.grid.getTiles())
			{
				if (tile.getObject() == unit)
				{
					tile.placeObject(null);
				}
			}
		}
		if (unit instanceof StaticUnit)
		{
			((StaticUnit)unit).removeFromScene();
		}
		else
		{
			Scene.remove(unit);
		}
	}

	public static Buildable getDraggingObject()
	{
		return draggingObject;
	}

	public static void setDraggingObject(Buildable object)
	{
		draggingObject = object;
	}

	/**
	 * Ends dragging: the unit decides (StaticUnit.release: a new one that was never built goes away,
	 * a moved one that was not placed goes back).
	 */
	public static void releaseDraggedObjects()
	{
		Buildable object = draggingObject;
		draggingObject = null;
		if (object instanceof StaticUnit)
		{
			((StaticUnit)object).release();
		}
	}

	/** Counts the units of this key, not counting one still being placed. */
	public static int countFacilities(String key)
	{
		int count = 0;
		for (Buildable unit : getUnits())
		{
			if (key != null && key.equals(unit.getKey()) && unit.getState() != 1)
			{
				count++;
			}
		}
		return count;
	}

	/** Counts the units of this class, not counting one still being placed. */
	public static int countFacilities(Class<?> type)
	{
		int count = 0;
		for (Buildable unit : getUnits())
		{
			if (type.isInstance(unit) && unit.getState() != 1)
			{
				count++;
			}
		}
		return count;
	}

	/** Counts the built (3) or upgrading (4) units of this key. */
	public static int countActiveOrUpgradingFacilities(String key)
	{
		int count = 0;
		for (Buildable unit : getUnits())
		{
			if (key != null && key.equals(unit.getKey()) && (unit.getState() == 3 || unit.getState() == 4))
			{
				count++;
			}
		}
		return count;
	}

	public static void updateAllUnits()
	{
		updateAllUnits(false);
	}

	public static void updateAllUnits(boolean force)
	{
		for (Buildable unit : getUnits())
		{
			if (unit instanceof StaticUnit)
			{
				((StaticUnit)unit).update(force);
			}
		}
	}

	/**
	 * Shows or hides all buildings (the HUD's eye button); roads stay.
	 */
	public static void toggleBuildings()
	{
		buildingsVisible = !buildingsVisible;
		for (Buildable unit : getUnits())
		{
			if (unit instanceof GridObject)
			{
				((GridObject)unit).setVisible(buildingsVisible);
			}
		}
	}

	/**
	 * True when there is profit waiting and every producing unit's profit is ready within the minutes;
	 * read from the saved game when the island is not loaded (an alarm in a new process).
	 */
	public static boolean allProfitIsCollectable(int minutes)
	{
		int producing = 0;
		if (getUnits().isEmpty())
		{
			for (DataCollection.Record record : GameActivity.dcm.objects.getAllRecords())
			{
				long profitTimeStamp = F.toLong(record.getValue("profitTimeStamp"), 0);
				if (F.toInt(record.getValue("state"), 0) == 3 && profitTimeStamp > 0)
				{
					producing++;
					if (new Alert(profitTimeStamp).getTimeLeftSeconds() > minutes * 60L)
					{
						return false;
					}
				}
			}
		}
		for (Buildable unit : getUnits())
		{
			if (unit instanceof GridObject && unit.getState() == 3 && ((GridObject)unit).getProfitTimer() != null)
			{
				producing++;
				if (((GridObject)unit).getProfitTimer().getTimeLeftSeconds() > minutes * 60L)
				{
					return false;
				}
			}
		}
		return producing > 0;
	}

	/* Airplanes */

	public static void addAirplane(Airplane airplane)
	{
		synchronized (airplanes)
		{
			if (!airplanes.contains(airplane))
			{
				airplanes.add(airplane);
			}
		}
	}

	public static void removeAirplane(Airplane airplane)
	{
		synchronized (airplanes)
		{
			airplanes.remove(airplane);
		}
	}

	public static ArrayList<Airplane> getAirplanes()
	{
		synchronized (airplanes)
		{
			return new ArrayList<Airplane>(airplanes);
		}
	}

	public static ArrayList<OwnAirplane> getOwnAirplanes()
	{
		ArrayList<OwnAirplane> own = new ArrayList<OwnAirplane>();
		for (Airplane airplane : getAirplanes())
		{
			if (airplane instanceof OwnAirplane)
			{
				own.add((OwnAirplane)airplane);
			}
		}
		return own;
	}

	/**
	 * True when there are own airplanes and each is home or lands within the minutes; read from the
	 * saved game when the island is not loaded.
	 */
	public static boolean allAirplanesAreReady(int minutes)
	{
		if (getUnits().isEmpty())
		{
			ArrayList<DataCollection.Record> planes = DataManager.planes.getAllRecords();
			for (DataCollection.Record record : planes)
			{
				long arrival = F.toLong(record.getValue("arrivalTimeStamp"), 0);
				if (arrival > 0 && new Alert(arrival).getTimeLeftSeconds() > minutes * 60L)
				{
					return false;
				}
			}
			return planes.size() > 0;
		}
		ArrayList<OwnAirplane> own = getOwnAirplanes();
		for (OwnAirplane airplane : own)
		{
			if (airplane.isInAir() && airplane.getArrivalTimeSecondsLeft() > minutes * 60L)
			{
				return false;
			}
		}
		return own.size() > 0;
	}
}
