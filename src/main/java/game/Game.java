package game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.soldarix.ciabasis.R;

import common.F;

import data.DataCollection;
import data.Database;

import definitions.ExpansionDefinition;
import definitions.RewardDefinition;

import engine.Engine;
import engine.Scene;
import engine.IsometricGame;
import engine.SSActivity;
import engine.Tile;

import gui.HUD;

import interfaces.Alarm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import managers.DataManager;
import managers.ObjectManager;
import managers.RewardManager;
import managers.SoundManager;

import objects.MovingUnit;
import objects.SpriteHolder;
import objects.Road;
import objects.StaticUnit;

/**
 * The game: starts the island, runs the game loop and holds the game-wide statics.
 */
public class Game extends IsometricGame implements interfaces.Game
{
	/** The people of the guide windows. */
	public enum Character
	{
		ALEX(R.drawable.character_alex_tall),
		SARAH(R.drawable.character_sarah_tall),
		TOM(R.drawable.character_tom_tall);

		private final int tallResId;

		Character(int tallResId)
		{
			this.tallResId = tallResId;
		}

		public int getTallResId()
		{
			return tallResId;
		}
	}

	/** Milliseconds between two ticks of the game loop. */
	private static final long TICK_MILLIS = 100;

	public static boolean ASIA_VARIANT = false;
	public static game.Grid grid;
	/** Ground of each tile, [y][x] over 64 x 56; -1 = no land. */
	public static int[][] GRID_TILETYPES;
	public static interfaces.HUD hud;
	public static Engine mEngine;

	private static Alarm alarm;
	private static String packageName;
	private static SSActivity.Platform platform = SSActivity.Platform.GOOGLE_PLAY;
	private static String version;
	private static boolean beta;
	private static boolean hudHardwareRendering = true;

	private static volatile boolean loadingCompleted = false;
	private static volatile boolean focus = false;
	private static volatile boolean resumed = false;
	private static GameLoop loop;

	/**
	 * Settings of the app that runs the game; called before onCreate.
	 */
	public static void init(Alarm alarm, String packageName, SSActivity.Platform platform, String version, boolean isBeta, boolean asiaVariant, boolean hudHardwareRendering)
	{
		Game.alarm = alarm;
		Game.packageName = packageName;
		Game.platform = platform;
		Game.version = version;
		Game.beta = isBeta;
		Game.ASIA_VARIANT = asiaVariant;
		Game.hudHardwareRendering = hudHardwareRendering;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		currentGame = this;
		loadingCompleted = false;
		loadingscreenVisible = true;
		F.debug("Starting " + packageName + " " + version);

		Database.setContext(this);
		dcm = new DataManager();
		dcm.init(this);
		SoundManager.init(this);

		GRID_TILETYPES = loadTileTypes();
		ExpansionDefinition.checkExpansions();
		grid = new game.Grid(Tile.ORIGIN_X, Tile.ORIGIN_Y);
		grid.addTiles();

		GameState.init();
		for (DataCollection.Record record : dcm.objects.getAllRecords())
		{
			StaticUnit unit = ObjectManager.getObject(F.toInt(record.getValue("state"), 3), record);
			if (unit != null)
			{
				GameState.addUnit(unit);
			}
		}

		mEngine = new Engine(this);
		Tile center = grid.getTile(44, 43);
		Engine.viewport.setCenter(center.getTopCorner().x, center.getTopCorner().y);
		setContentView(mEngine);

		// A HUD update posted before the last activity ended may have shown the HUD there again.
		if (hud != null)
		{
			hud.drop();
		}
		hud = new HUD();
		hud.setEnableHardwareRendering(hudHardwareRendering);
		((HUD)hud).show();

		RewardDefinition.getAll();
		Tasks.startUp();

		loadingCompleted = true;
		loadingscreenVisible = false;
		hud.update(true);
		// unread messages and unclaimed gifts from before this start
		gui.NewSocialOptions.updateNotificationIcons();

		loop = new GameLoop();
		loop.start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		instance = this;
		focus = true;
		resumed = true;
		if (alarm != null)
		{
			alarm.removeNotificationsFromStatusBar(this);
		}
		Tasks.gameResumed();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		focus = false;
		resumed = false;
		Tasks.gamePaused();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Leaving the game: remember the exit and arm the reminder alarm.
		Tasks.quit();
		if (alarm != null)
		{
			alarm.create(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		if (loop != null)
		{
			loop.running = false;
			loop.interrupt();
			loop = null;
		}
		// The statics of this run go with the activity, so a new one starts afresh.
		managers.WindowManager.closeAll();
		gui.CiaGuide.close();
		if (hud != null)
		{
			hud.drop();
		}
		Scene.clear();
		// the bridge and its roads go with the scene and the units: the next start adds them again
		Tasks.bridgeAdded = false;
		game.Grid.getBlocks().clear();
		// getAllObjects() is a copy: each unit takes itself off the real list.
		for (MovingUnit unit : MovingUnit.getAllObjects())
		{
			unit.remove();
		}
		super.onDestroy();
	}

	/**
	 * The game loop: about ten ticks a second while the game is in front.
	 */
	private static class GameLoop extends Thread
	{
		private volatile boolean running = true;

		GameLoop()
		{
			super("GameLoop");
			setDaemon(true);
		}

		@Override
		public void run()
		{
			while (running)
			{
				if (resumed && loadingCompleted)
				{
					try
					{
						tick();
					}
					catch (Exception e)
					{
						F.debug(e);
					}
				}
				try
				{
					Thread.sleep(TICK_MILLIS);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}
	}

	/**
	 * One step of the game: the periodic tasks, every drawable's update, the moving units' steps and a redraw.
	 */
	public static void tick()
	{
		Tasks.runThreadedTask();
		for (SpriteHolder drawable : Scene.getSorted())
		{
			drawable.onSceneUpdate();
		}
		for (MovingUnit unit : new ArrayList<MovingUnit>(MovingUnit.getAllObjects()))
		{
			unit.step();
		}
		if (mEngine != null)
		{
			mEngine.postInvalidate();
		}
	}

	/**
	 * Reads assets/data/tiletypes.txt: 64 rows of 56 numbers (spaces or commas between them).
	 */
	private int[][] loadTileTypes()
	{
		int[][] types = new int[64][56];
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("data/tiletypes.txt"), "UTF-8"));
			String line;
			int y = 0;
			while ((line = reader.readLine()) != null && y < 64)
			{
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
				{
					continue;
				}
				String[] values = line.split("[\\s,;]+");
				for (int x = 0; x < 56 && x < values.length; x++)
				{
					types[y][x] = F.toInt(values[x], -1);
				}
				y++;
			}
			reader.close();
		}
		catch (IOException e)
		{
			F.debug(e);
		}
		return types;
	}

	/* interfaces.Game */

	@Override
	public interfaces.Grid getGrid()
	{
		return grid;
	}

	@Override
	public long getAmountDiamonds()
	{
		return GameState.getAmountDiamonds();
	}

	@Override
	public void substractCash(long cash)
	{
		GameState.substractCash(cash);
	}

	@Override
	public void substractGold(long gold)
	{
		GameState.substractGold(gold);
	}

	@Override
	public void substractDiamonds(long diamonds)
	{
		GameState.substractDiamonds(diamonds);
	}

	@Override
	public void addXP(long xp)
	{
		GameState.addXP(xp);
	}

	/* State */

	/**
	 * The app's alarm given to init().
	 */
	public static Alarm getAlarm()
	{
		return alarm;
	}

	public static boolean hasFocus()
	{
		return focus;
	}

	public static boolean isLoadingCompleted()
	{
		return loadingCompleted;
	}

	public static boolean isBeta()
	{
		return beta;
	}

	public static SSActivity.Platform getPlatform()
	{
		return platform;
	}

	public static boolean disableSparkSocFeatures()
	{
		return platform == SSActivity.Platform.SFR;
	}

	/**
	 * Runs at once on the main thread, else posts to it.
	 */
	public static void executeOnUiThread(Runnable runnable)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			runnable.run();
		}
		else
		{
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public static String string(int resId)
	{
		return instance.getResources().getString(resId);
	}

	/**
	 * Keeps the screen on while the game is in front.
	 */
	public static void keepAlive()
	{
		executeOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (instance != null)
				{
					instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	public static long getTotalMinutesPlayedStatic()
	{
		return F.toLong(dcm.getGameStateProperty("totalMinutesPlayed"), 0);
	}

	public static void minutePlayedInThisSession()
	{
		dcm.setGameStateProperty("totalMinutesPlayed", String.valueOf(getTotalMinutesPlayedStatic() + 1));
		RewardManager.minutePlayed();
	}

	/* Roads */

	/**
	 * Road mode: plans a road on the tile (drawn, not yet paid).
	 */
	public static void layRoad(Tile tile)
	{
		if (tile != null)
		{
			Road.plan(tile.getCoordX(), tile.getCoordY());
		}
	}

	/**
	 * Ends road mode: confirm builds (and pays) the planned roads, otherwise they are taken away.
	 */
	public static void buildRoads(boolean confirm)
	{
		Road.buildPlanned(confirm);
	}

	/* Analytics (logged only) */

	public static void buildingConstructed(String key)
	{
		trackGameEvent("Building constructed", key);
	}

	public static void buildingDestroyed(String key)
	{
		trackGameEvent("Building destroyed", key);
	}

	public static void buildingUpgraded(String key)
	{
		trackGameEvent("Building upgraded", key);
	}

	public static void buttonClicked(String category, String label)
	{
		trackGameEvent(category, label);
	}

	public static void diamondsReceivedFromReward(String label, long diamonds)
	{
		trackDiamondsEvent("Received from reward " + label, diamonds);
	}

	public static void diamondsReceivedFromTreasureChest(long diamonds)
	{
		trackDiamondsEvent("Received from treasure chest", diamonds);
	}

	public static void diamondsReceivedFromUplevelling(long diamonds)
	{
		trackDiamondsEvent("Received from level up", diamonds);
	}

	public static void diamondsSpentOnConstruction(String key, long diamonds)
	{
		trackDiamondsEvent("Spent on construction " + key, diamonds);
	}

	public static void diamondsSpentOnExchangeToCash(long diamonds)
	{
		trackDiamondsEvent("Spent on exchange to cash", diamonds);
	}

	public static void diamondsSpentOnExchangeToCashInCurrencyMeny(long diamonds)
	{
		trackDiamondsEvent("Spent on exchange to cash in currency menu", diamonds);
	}

	public static void diamondsSpentOnExchangeToFuel(long diamonds)
	{
		trackDiamondsEvent("Spent on exchange to fuel", diamonds);
	}

	public static void diamondsSpentOnUpspeedingAnUpgrade(String key, long diamonds)
	{
		trackDiamondsEvent("Spent on speeding up an upgrade " + key, diamonds);
	}

	public static void diamondsSpentOnUpspeedingConstruction(String key, long diamonds)
	{
		trackDiamondsEvent("Spent on speeding up construction " + key, diamonds);
	}

	public static void diamondsSpentOnUpspeedingDestroy(String key, long diamonds)
	{
		trackDiamondsEvent("Spent on speeding up demolition " + key, diamonds);
	}

	public static void levelUp(int level)
	{
		trackGameEvent("Level up", String.valueOf(level));
	}

	public static void trackLevelUpEvent(int level, long minutesPlayed)
	{
		trackGameEvent("Level " + level, minutesPlayed + " minutes played");
	}

	public static void terminalUpgrade(int level, long cash)
	{
		trackCashEvent("Terminal upgrade to level " + level, cash);
	}

	public static void trafficTowerUpgrade(int level, long cash)
	{
		trackCashEvent("Traffic tower upgrade to level " + level, cash);
	}
}
