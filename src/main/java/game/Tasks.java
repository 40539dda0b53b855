/*
 * Runs the game's background schedule from static state. startUp prepares the session (treasure
 * chests, medals, stored airplanes, unit production, the fixed bridge and the vehicles).
 * runThreadedTask is then called repeatedly: it first drains Runnables queued through add, and
 * once loading completes it drives four timers at 1, 2, 10 and 30 seconds for unit updates, pop-up
 * windows and server sync. alarmReceived can run without the game open and picks at most one push
 * notification, or otherwise a returning-player diamond reward. quit and startUp both reset the
 * reward flags that alarmReceived sets.
 */
package game;

import android.content.Context;

import com.soldarix.ciabasis.R;

import common.Constants;
import common.F;
import common.Timer;

import data.DataCollection;

import drawables.Image;
import drawables.Sprite;

import engine.GameActivity;
import engine.Tile;

import gui.AddCurrency;
import gui.BuildingReward;
import gui.DailyReward;
import gui.FriendReward;
import gui.ItemSaleNotification;
import gui.LevelUp;
import gui.MedalReward;
import gui.RateGame;
import gui.Reward;
import gui.SaleNotification;
import gui.SparkSocGames;
import gui.SparkSocPromo;
import gui.SpecialNotification;
import gui.Tutorial;

import interfaces.Alarm;
import interfaces.Buildable;

import java.util.ArrayList;

import managers.ApiManager;
import managers.DataManager;
import managers.SaleManager;
import managers.WindowManager;

import objects.DestinationForPassengers;
import objects.GridObject;
import objects.InvisibleRoad;
import objects.MovingUnit;
import objects.Road;
import objects.SpriteHolder;
import objects.StaticUnit;
import objects.Track;
import objects.TreasureChest;

import vehicles.Bus;
import vehicles.Car;
import vehicles.OwnAirplane;
import vehicles.Vehicle;

public class Tasks
{
	private static Timer timePlayed;
	/**
	 * Day thresholds for returning-player rewards, in ascending order; each has a 0/1 flag in the
	 * game state.
	 */
	private static final int[] RETENTION_REWARDS = new int[]{3, 7, 14, 30};

	private static final Timer task1 = new Timer();
	private static final Timer task2 = new Timer();
	private static final Timer task3 = new Timer();
	private static final Timer task4 = new Timer();

	/**
	 * Guards against adding the bridge twice in the same process.
	 */
	static boolean bridgeAdded = false;
	
	private static ArrayList<Runnable> tasks = new ArrayList<Runnable>();
	/**
	 * Queued tasks run in order on the next runThreadedTask call, before the timed work.
	 */
	public static void add(Runnable task)
	{
		tasks.add(task);
	}
	public static void startUp()
	{
		clearRetentionRewards();

		// The periodic timers count from this start (a clock that began again would hold them back).
		task1.start();
		task2.start();
		task3.start();
		task4.start();

		TreasureChest.addTreasureChestsToTheIsland();
		DestinationForPassengers.checkMedals();
		
		// Add all stored airplanes to the island if they were not added yet:
		ArrayList<DataCollection.Record> planes = DataManager.planes.getAllRecords();
		// Removes each record from the head until the list is empty, loading each airplane once.
		while (planes.size() > 0)
		{
			OwnAirplane.loadFromDb(planes.remove(0));
		}
		
		// Update all units loaded based on calculated production and save to database:
		GameState.updateAllUnits(true);
		
		// Add the bridge and its roads:
		if (!bridgeAdded)
		{
			// Bridge sprites are positioned from tile (40,41) and take the z-index of the tile one
			// step up and left.
			bridgeAdded = true;
			Tile tile = Game.grid.getTile(40, 41);
			int x = tile.getLeftCorner().x - 12;
			int y = tile.getTopCorner().y - 58;
			int zIndex = GridObject.getZindex(tile.getCoordX() - 1, tile.getCoordY() - 1, 1, 1);
			
			Sprite back = Image.fromCache("images/bridge_back.png");
			Sprite front = Image.fromCache("images/bridge_front.png");
			
			SpriteHolder bridge_back = new SpriteHolder();
			SpriteHolder bridge_front = new SpriteHolder();
			
			bridge_back.setSprite(back);
			bridge_front.setSprite(front);
			
			bridge_back.setLocation(x, y);
			bridge_front.setLocation(x, y);
			
			bridge_back.setZindex(zIndex);
			bridge_front.setZindex(zIndex);
			
			ArrayList<Track> tracks = new ArrayList<Track>();
			// Bridge tracks get negative ids counting down from -1: seven invisible roads at x
			// 40..46 on row 41 take -1..-7, then seven roads at x 47, rows 41..47, take -8..-14.
			int id = -1;
			for (x = 40; x < 47; x++)
			{
				InvisibleRoad road = new InvisibleRoad(id);
				road.setCoordinates(x, 41);
				road.forceBuild();
				tracks.add(road);
				GameState.addUnit(road);
				id--;
			}
			for (y = 41; y < 48; y++)
			{
				Road road = new Road(id);
				road.setCoordinates(47, y);
				road.forceBuild();
				tracks.add(road);
				GameState.addUnit(road);
				id--;
			}
			// Images are picked only after all tracks exist, so each track can see its neighbours.
			for (Track track : tracks)
			{
				track.checkImage(true);
			}
		}
		
		// Add the vehicles:
		addVehicles();
	}
	
	public static void quit()
	{
		// Mark the game as not running anymore:
		GameActivity.dcm.setGameStateProperty("datetimeOfLastExit", F.getYYYYMMDDHHSS());
		
		clearRetentionRewards();
	}
	
	/**
	 * Resets every threshold flag to 0, so the rewards can be granted again.
	 */
	private static void clearRetentionRewards()
	{
		for (int i = 0; i < RETENTION_REWARDS.length; i++)
		{
			// Set rewards to be available again:
			GameActivity.dcm.setGameStateProperty("rewardForReturningInTheGameAfter" + RETENTION_REWARDS[i] + "Days", 0);
		}
	}

	public static void gameResumed()
	{
		// Restarting on resume means partial minutes from before a pause are not counted.
		timePlayed = new Timer();
		timePlayed.start();
	}
	
	public static void gamePaused()
	{
		timePlayed = null;
	}
	
	public static void alarmReceived(Alarm alarm, Context context)
	{
		// Alarms can arrive with no game running, so the data manager is created from the alarm's
		// context.
		if (GameActivity.dcm == null)
		{
			GameActivity.dcm = new DataManager();
			GameActivity.dcm.init(context);
		}
		
		ApiManager.sendPurchaseSuccessToServer(GameActivity.instance);
		
		long lastExit = F.toLong(GameActivity.dcm.getGameStateProperty("datetimeOfLastExit"), 0);
		long daysSinceLastExit = 0;
		if (lastExit > 0)
		{
			// Whole days by integer division, e.g. 200000 seconds gives 2 days.
			daysSinceLastExit = (F.getSecondsDiff(lastExit, F.getYYYYMMDDHHSS()) / 60 / 60 / 24);
		}
		
		// Set push notification:
		boolean notified = false;
		SaleManager.checkForSale();
		// The checks run in priority order, and the first notification shown blocks the rest; the
		// sale flag is recorded whether or not showing succeeded.
		if (!notified && alarm.pushNotificationsEnabled() && SaleManager.isGoldSale() && !SaleManager.isNotificationShown())
		{
			notified = alarm.showNotification(context, 10, Constants.NotificationId.ID0, context.getResources().getString(R.string.sale_gold_description));
			SaleManager.onNotificationShow();
		}
		if (!notified && alarm.pushNotificationsEnabled() && SaleManager.isCashSale() && !SaleManager.isNotificationShown())
		{
			notified = alarm.showNotification(context, 11, Constants.NotificationId.ID1, context.getResources().getString(R.string.sale_cash_description));
			SaleManager.onNotificationShow();
		}
		if (!notified && alarm.pushNotificationsEnabled() && GameState.allAirplanesAreReady(30))
		{
			notified = alarm.showNotification(context, 0, Constants.NotificationId.ID2, context.getResources().getString(R.string.notification_airplanes_ready));
		}
		if (!notified && alarm.pushNotificationsEnabled() && GameState.allProfitIsCollectable(30))
		{
			notified = alarm.showNotification(context, 1, Constants.NotificationId.ID3, context.getResources().getString(R.string.notification_accomodations_ready));
		}
		if (!notified && alarm.pushNotificationsEnabled() && DailyReward.isAvailable())
		{
			notified = alarm.showNotification(context, 2, Constants.NotificationId.ID4, context.getResources().getString(R.string.notification_daily_reward));
		}
		if (!notified)
		{
			for (int i = 0; i < RETENTION_REWARDS.length; i++)
			{
				// Thresholds are strict: with 10 days away, the 3-day reward is tried first. If
				// its flag is still 0, it is set to 1, 25 diamonds are granted and the loop stops,
				// so the 7-day reward waits for a later alarm.
				if (!notified && daysSinceLastExit > RETENTION_REWARDS[i])
				{
					if (F.toInt(GameActivity.dcm.getGameStateProperty("rewardForReturningInTheGameAfter" + RETENTION_REWARDS[i] + "Days"), 0) == 0)
					{
						notified = true;
					}
					if (notified)
					{
						// Set reward to be handled:
						GameActivity.dcm.setGameStateProperty("rewardForReturningInTheGameAfter" + RETENTION_REWARDS[i] + "Days", 1);
						
						AddCurrency.diamondsPurchased(25);
						break;
					}
				}
			}
		}
	}
	
	public static void runThreadedTask()
	{
		if (tasks != null)
		{
			// Runs even before loading completes, so queued work is never held back by loading.
			while (tasks.size() > 0)
			{
				tasks.remove(0).run();
			}
		}
		
		if (Game.isLoadingCompleted())
		{
			if (task1.getProgressMillis() >= 1000)
			{
				// Each timer restarts when its work begins, so an interval is measured from the
				// last run, not a fixed schedule.
				task1.start();
				if (timePlayed == null)
				{
					timePlayed = new Timer();
					timePlayed.start();
				}
				// After 59 seconds, counts one minute played and restarts the clock.
				if (timePlayed != null && timePlayed.getProgressSeconds() >= 59)
				{
					timePlayed.start();
					Game.minutePlayedInThisSession();
				}
				GameState.updateAllUnits();
				Game.hud.update();
				addVehicles();
			}
			if (task2.getProgressMillis() >= 2000)
			{
				task2.start();
				TreasureChest.check();
				SaleManager.checkForSale();
				
				Game.executeOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Read once up front so every check in this pass uses the same tutorial
						// state.
						boolean tutorialIsFinished = Tutorial.isFinished();
						
						WindowManager.isAnyWindowVisible();
						
						// Each check runs only while no earlier one has opened a window, so at
						// most one new window opens per pass; several are held back until the
						// tutorial is finished, and some also outside beta.
						boolean windowVisible = Tutorial.check();
						if (!windowVisible && tutorialIsFinished && !Game.isBeta())
						{
							windowVisible = SpecialNotification.check();
						}
						if (!windowVisible)
						{
							windowVisible = AddCurrency.check();
						}
						if (!windowVisible)
						{
							windowVisible = FriendReward.check();
						}
						if (!windowVisible && tutorialIsFinished && !Game.isBeta())
						{
							windowVisible = SaleNotification.check();
						}
						if (!windowVisible && tutorialIsFinished)
						{
							windowVisible = ItemSaleNotification.check();
						}
						if (!windowVisible && tutorialIsFinished && !Game.isBeta())
						{
							windowVisible = RateGame.check();
						}
						if (!windowVisible)
						{
							windowVisible = Reward.check();
						}
						if (!windowVisible)
						{
							windowVisible = MedalReward.check();
						}
						if (!windowVisible)
						{
							windowVisible = BuildingReward.check();
						}
						if (!windowVisible)
						{
							windowVisible = LevelUp.check();
						}
						if (!windowVisible && tutorialIsFinished)
						{
							windowVisible = DailyReward.check();
						}
						if (!windowVisible && tutorialIsFinished)
						{
							windowVisible = SparkSocGames.check();
						}
						if (!windowVisible && tutorialIsFinished)
						{
							SparkSocPromo.check();
						}
					}
				});
			}
			if (task3.getProgressMillis() >= 10000)
			{
				task3.start();
				// Every 10 seconds, purchase results are resent and the game is saved to the
				// server.
				ApiManager.sendPurchaseSuccessToServer(GameActivity.instance);
				ApiManager.saveGameToServer(GameActivity.instance);
			}
			if (task4.getProgressMillis() >= 30000)
			{
				task4.start();
				ApiManager.check(Game.instance);
			}
		}
	}

	private static void addVehicles()
	{
		{
			ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();
			ArrayList<MovingUnit> units = new ArrayList<MovingUnit>();
			
			int existingVehicles;
			
			try
			{
				// Works on a copy of the moving-unit list, so creating vehicles below does not
				// alter the list being read.
				units.addAll((ArrayList<MovingUnit>)MovingUnit.getAllObjects().clone());
				for (MovingUnit unit : units)
		        {
					if (unit instanceof Vehicle)
					{
						vehicles.add((Vehicle)unit);
					}
		        }
				existingVehicles = vehicles.size();

				// One vehicle per ten roads, of which a third are buses:
				int roadCount = GameState.countFacilities(Road.class);
				// Aims for one vehicle per started ten roads, minus those present, e.g. 95 roads
				// and 1 vehicle gives 10 - 1 = 9, then 3 buses and 6 cars; a negative count
				// creates nothing.
				int carCount = Math.max(0, (int) Math.ceil(roadCount / 10.0)) - existingVehicles;
				int busCount = carCount / 3;
				carCount -= busCount;
				
				int i;
				for (i = 0; i < carCount; i++)
				{
					new Car();
				}
				
				for (i = 0; i < busCount; i++)
				{
					new Bus();
				}
			}
			catch (Exception e)
			{
				F.debug(e);
			}
			
			vehicles.clear();
			units.clear();
		}
	}

	public static void demolishMarkedObjects()
	{
		Game.executeOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ArrayList<Buildable> list = GameState.getUnits();
				// The size is fixed at the start, so units added to the list during the pass are
				// not visited.
				for (int i = 0, len = list.size(); i < len; i++)
				{
					if (list.get(i) instanceof StaticUnit)
					{
						StaticUnit object = (StaticUnit)list.get(i);
						
						if (object != null)
						{
							if (object.isMarkedForDemolishing())
							{
								// Roads are removed at once, while other marked objects start
								// their demolition process.
								if (object instanceof Road)
								{
									object.demolish();
								}
								else
								{
									object.startDemolish();
								}
							}
						}
					}
				}

			}
		});
	}
}
