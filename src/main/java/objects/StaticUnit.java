package objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import common.Alert;
import common.F;
import common.Point;

import data.DataCollection;

import definitions.ObjectDefinition;

import drawables.ProfitLabel;
import drawables.Sprite;

import engine.Constants;
import engine.Engine;
import engine.GameActivity;
import engine.IsometricShape;
import engine.SSActivity;
import engine.Scene;
import engine.Tile;
import engine.Viewport;

import game.Game;
import game.GameState;
import game.Sfx;

import interfaces.Buildable;

import java.util.ArrayList;
import java.util.HashMap;

import managers.ObjectManager;

/**
 * A unit on the grid and its building life. States: 1 placing (dragged, not built), 2 constructing,
 * 3 built, 4 upgrading, 5 demolishing. Timers are Alerts (yyyyMMddHHmmss stamps).
 */
public abstract class StaticUnit extends SpriteHolder implements Buildable
{
	// icons and labels are drawn above every unit
	private static final int ICON_Z = 10000000;
	private static final int DRAGGING_Z = 5000000;

	private static Paint grayPaint;
	private static Paint redPaint;

	protected int blocksX = 1;
	protected int blocksY = 1;
	protected boolean constructionComplete;
	protected Alert constructionTimer;
	protected Alert demolishTimer;
	protected Alert upgradeTimer;
	protected int gridX;
	protected int gridY;
	protected SpriteHolder icon;
	protected String key;
	protected Point oldLocation;

	private Integer id;
	private int state;
	private int currentUpgradeLevel = 0;
	private boolean mirrored = false;
	private boolean oldMirrored = false;
	private boolean markedForDemolishing = false;
	private boolean gray = false;
	private boolean placed = false;
	private int frame = 0;
	private ArrayList<ProfitLabel> labels = new ArrayList<ProfitLabel>();

	public StaticUnit(Integer id, String key, int state)
	{
		super();
		this.id = id;
		this.key = key;
		this.state = state;
		blocksX = Math.max(1, F.toInt(ObjectDefinition.getProperty(key, "blocksX"), 1));
		blocksY = Math.max(1, F.toInt(ObjectDefinition.getProperty(key, "blocksY"), 1));
		constructionComplete = state >= 3;
		icon = new SpriteHolder()
		{
			@Override
			public void setImagePath(String path, int frames)
			{
				super.setImagePath(path, frames);
				placeIcon();
			}

			@Override
			public void draw(Canvas canvas)
			{
				if (StaticUnit.this.isVisible())
				{
					super.draw(canvas);
				}
			}
		};
		icon.setImagePath("images/icon_transparent.png");
		updateImage();
		// a new building is dragged until it is built
		if (state == 1 && !(this instanceof Track))
		{
			GameState.setDraggingObject(this);
		}
	}

	/* ABSTRACT METHODS */
	public abstract void activateNoRoadIcon();

	public abstract void activateUpdateIcon();

	public abstract String getImageFileName(Integer level, Integer upgradeIndex, Integer skinChoice, boolean imagePreview, boolean icon);

	public void activateDemolishIcon()
	{
		icon.setImagePath("images/icon_construction.png");
	}

	/* LOAD AND SAVE */

	/**
	 * Reads level, mirror, place and timers of a stored object (ObjectManager.getObject calls it).
	 */
	public void loadFromRecord(DataCollection.Record record)
	{
		state = F.toInt(record.getValue("state"), state);
		constructionComplete = state >= 3;
		setCurrentUpgradeLevel(F.toInt(record.getValue("currentLevel"), 0));
		if (F.toInt(record.getValue("mirrored"), 0) == 1 && !mirrored)
		{
			mirror();
		}
		else
		{
			updateImage();
		}
		constructionTimer = toAlert(record.getValue("constructionTimeStamp"));
		upgradeTimer = toAlert(record.getValue("upgradeTimeStamp"));
		demolishTimer = toAlert(record.getValue("demolishTimeStamp"));
		Alert profitTimer = toAlert(record.getValue("profitTimeStamp"));
		if (profitTimer != null)
		{
			setProfitTimer(profitTimer);
		}
		Integer x = F.toInt(record.getValue("gridX"), null);
		Integer y = F.toInt(record.getValue("gridY"), null);
		if (x != null && y != null)
		{
			setCoordinates(x, y);
			if (state >= 2)
			{
				placeOnTiles();
			}
		}
		if (state >= 2)
		{
			setState(state);
			if (state == 4 && mayShowUpgradeLabel())
			{
				activateUpdateIcon();
			}
			else if (state == 5)
			{
				activateDemolishIcon();
			}
		}
	}

	private static Alert toAlert(String timeStamp)
	{
		long value = F.toLong(timeStamp, 0);
		return value > 0 ? new Alert(value) : null;
	}

	public HashMap<String, String> getObjectProperties()
	{
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("key", key);
		properties.put("state", String.valueOf(getState()));
		properties.put("currentLevel", String.valueOf(currentUpgradeLevel));
		properties.put("mirrored", mirrored ? "1" : "0");
		properties.put("gridX", String.valueOf(gridX));
		properties.put("gridY", String.valueOf(gridY));
		properties.put("constructionTimeStamp", "" + getConstructionExpirationTimeStamp());
		properties.put("upgradeTimeStamp", "" + getUpgradeExpirationTimeStamp());
		properties.put("demolishTimeStamp", "" + getDemolishExpirationTimeStamp());
		return properties;
	}

	/**
	 * Stores the unit in the objects table; a new unit gets its id there. Units with a negative id
	 * (the bridge roads) and units not built yet are not stored.
	 */
	public void saveToDb()
	{
		if ((id != null && id < 0) || getState() == 1 || !placed)
		{
			return;
		}
		DataCollection.Record record = new DataCollection.Record(id != null ? String.valueOf(id) : null, getObjectProperties());
		GameActivity.dcm.objects.update(record);
		if (id == null)
		{
			id = F.toInt(record.getId(), null);
		}
	}

	@Override
	public void removeFromDb()
	{
		GameActivity.dcm.removeObject(this);
	}

	/* GETTERS */
	public Integer getId()
	{
		return id;
	}

	@Override
	public String getKey()
	{
		return key;
	}

	@Override
	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public Integer getGridX()
	{
		return placed ? Integer.valueOf(gridX) : null;
	}

	public Integer getGridY()
	{
		return placed ? Integer.valueOf(gridY) : null;
	}

	public int getBlocksSizeX()
	{
		return blocksX;
	}

	public int getBlocksSizeY()
	{
		return blocksY;
	}

	public int getCurrentUpgradeLevel()
	{
		return currentUpgradeLevel;
	}

	public void setCurrentUpgradeLevel(int level)
	{
		currentUpgradeLevel = level;
	}

	public String getKeyWithLevel(int level)
	{
		return level <= 0 ? key : key + "_" + level;
	}

	public String getKeyWithCurrentLevel()
	{
		return getKeyWithLevel(getCurrentUpgradeLevel());
	}

	public String getKeyWithNextLevel()
	{
		return getKeyWithLevel(getCurrentUpgradeLevel() + 1);
	}

	// catalogue number, never below 0 (prices may read "39.0", and "-1.0" for no diamonds)
	protected long getLongProperty(String name, long defaultValue)
	{
		return Math.max(0, (long) F.toDouble(ObjectDefinition.getProperty(key, name), defaultValue));
	}

	public int getUnlockLevel()
	{
		return (int) getLongProperty("unlockLevel", 0);
	}

	public long getConstructionCash()
	{
		return getLongProperty("constructionCash", 0);
	}

	public long getConstructionDiamonds()
	{
		return getLongProperty("constructionDiamonds", 0);
	}

	public long getConstructionGold()
	{
		return getLongProperty("constructionGold", 0);
	}

	public long getConstructionTime()
	{
		return getLongProperty("constructionTime", 0);
	}

	public long getConstructionXP()
	{
		return 0;
	}

	public long getUpgradeXP()
	{
		return 0;
	}

	public long getDemolishTime()
	{
		return getLongProperty("demolishTime", 10);
	}

	public long getUpgradeTime()
	{
		return getLongProperty("upgradeTime", 1800);
	}

	public int getUpgradeMaxLevel()
	{
		return (int) getLongProperty("upgradeMaxLevel", 0);
	}

	public long getUpgradeCostCash()
	{
		return getLongProperty("upgradeCash", 0);
	}

	public long getUpgradeCostDiamonds()
	{
		return getLongProperty("upgradeDiamonds", 0);
	}

	public long getUpgradeCostGold()
	{
		return 0;
	}

	public long getSpeedUpCostCash()
	{
		return 0;
	}

	public long getSpeedUpCostGold()
	{
		return 0;
	}

	public String getSummary()
	{
		return "";
	}

	public Bitmap getBitmap()
	{
		return null;
	}

	public Bitmap getAlphaBitmap()
	{
		return null;
	}

	public Alert getProfitTimer()
	{
		return null;
	}

	public void setProfitTimer(Alert alert)
	{
	}

	public void setEnableGlTextureDelete(boolean enable)
	{
	}

	/* RULES */
	public boolean allowUpgrades()
	{
		return true;
	}

	public boolean mayUpgrade()
	{
		return allowUpgrades() && getState() == 3 && getCurrentUpgradeLevel() < getUpgradeMaxLevel();
	}

	public boolean mayShowUpgradeLabel()
	{
		return true;
	}

	public boolean mayDemolish()
	{
		return true;
	}

	public boolean mayRelocate()
	{
		return true;
	}

	public boolean isLocked()
	{
		return ObjectManager.isLocked(key);
	}

	public boolean maximumFacilitiesReached()
	{
		return ObjectManager.maximumFacilitiesReached(key);
	}

	public boolean iCanAffordToBuildThis()
	{
		return getConstructionCash() <= GameState.getAmountCash() && getConstructionDiamonds() <= GameState.getAmountDiamonds() && getConstructionGold() <= GameState.getAmountGold();
	}

	/**
	 * Whether this unit needs a road next to it (roads, decorations, runways, hangars and chests don't).
	 */
	public boolean checkForRoad()
	{
		return !(this instanceof Track || this instanceof Decoration || this instanceof Runway || this instanceof Hangar || this instanceof TreasureChest);
	}

	/**
	 * True when a built road lies on a tile next to the footprint (not diagonally).
	 */
	public boolean hasRoad()
	{
		if (!placed || Game.grid == null)
		{
			return false;
		}
		for (int x = gridX; x < gridX + blocksX; x++)
		{
			if (isRoad(x, gridY - 1) || isRoad(x, gridY + blocksY))
			{
				return true;
			}
		}
		for (int y = gridY; y < gridY + blocksY; y++)
		{
			if (isRoad(gridX - 1, y) || isRoad(gridX + blocksX, y))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean isRoad(int x, int y)
	{
		Tile tile = Game.grid.getTile(x, y);
		return tile != null && tile.getObject() instanceof Road && tile.getObject().getState() == 3;
	}

	/* PLACE ON THE GRID */
	public void setCoordinates(int gridX, int gridY)
	{
		this.gridX = gridX;
		this.gridY = gridY;
		placed = true;
		checkLocation();
		setZindex();
	}

	public void snapToTile(Tile tile)
	{
		setCoordinates(tile.getCoordX(), tile.getCoordY());
	}

	/**
	 * Puts the sprite on its footprint (bottom centre of the image on the footprint's bottom corner)
	 * and the icon above it.
	 */
	public void checkLocation()
	{
		if (placed && getSprite() != null)
		{
			int w = IsometricShape.TILE_WIDTH;
			int h = IsometricShape.TILE_HEIGHT;
			int x0 = gridX;
			int y0 = gridY;
			int x1 = gridX + blocksX - 1;
			int y1 = gridY + blocksY - 1;
			// tile (x, y) has its bounding box at ORIGIN + ((x - y) * w / 2 - w / 2, (x + y) * h / 2)
			int left = Tile.ORIGIN_X + (x0 - y1) * w / 2 - w / 2;
			int right = Tile.ORIGIN_X + (x1 - y0) * w / 2 + w / 2;
			int bottom = Tile.ORIGIN_Y + (x1 + y1) * h / 2 + h;
			setLocation((left + right) / 2 - getWidth() / 2, bottom - getHeight());
		}
		placeIcon();
	}

	private void placeIcon()
	{
		if (icon != null)
		{
			icon.setLocation(getX() + getWidth() / 2 - icon.getWidth() / 2, getY() + getHeight() / 3 - icon.getHeight());
		}
	}

	/**
	 * Painter's order: units further down the screen (larger x + y of the front tile) come later.
	 */
	public static int getZindex(int gridX, int gridY, int blocksX, int blocksY)
	{
		int frontX = gridX + blocksX - 1;
		int frontY = gridY + blocksY - 1;
		return (frontX + frontY) * 1000 + frontX * 10;
	}

	public void setZindex()
	{
		int z = getZindex(gridX, gridY, blocksX, blocksY) + (state == 1 && !(this instanceof Track) ? DRAGGING_Z : 0);
		setZindex(z);
		icon.setZindex(ICON_Z + z);
	}

	/**
	 * Free land of a bought block that no other unit uses.
	 */
	public boolean isValidLocation(int gridX, int gridY)
	{
		if (Game.grid == null)
		{
			return false;
		}
		for (int x = gridX; x < gridX + blocksX; x++)
		{
			for (int y = gridY; y < gridY + blocksY; y++)
			{
				Tile tile = Game.grid.getTile(x, y);
				if (tile == null || !Game.grid.isWithinBounds(x, y) || tile.getType() == Constants.TileType.UNAVAILABLE || (tile.getObject() != null && tile.getObject() != this))
				{
					return false;
				}
			}
		}
		return true;
	}

	public boolean isValidLocation()
	{
		return placed && isValidLocation(gridX, gridY);
	}

	protected void placeOnTiles()
	{
		setTiles(this);
	}

	protected void freeTiles()
	{
		setTiles(null);
	}

	private void setTiles(Buildable object)
	{
		if (!placed || Game.grid == null)
		{
			return;
		}
		for (int x = gridX; x < gridX + blocksX; x++)
		{
			for (int y = gridY; y < gridY + blocksY; y++)
			{
				Tile tile = Game.grid.getTile(x, y);
				if (tile != null && (object != null || tile.getObject() == this))
				{
					tile.placeObject(object);
				}
			}
		}
	}

	/**
	 * Built at once where it stands, whatever lies there (bridge roads, treasure chests).
	 */
	public void forceBuild()
	{
		placeOnTiles();
		constructionComplete = true;
		setState(3);
		setZindex();
		if (!GameState.getUnits().contains(this))
		{
			GameState.addUnit(this);
		}
	}

	/**
	 * Builds a placed unit: pays and starts the construction (GridObject has its own version).
	 */
	@Override
	public boolean build()
	{
		if (oldLocation != null || constructionComplete)
		{
			if (!isValidLocation())
			{
				return false;
			}
			placeOnTiles();
			setState(3);
			setZindex();
			return true;
		}
		if (!isValidLocation() || isLocked() || !iCanAffordToBuildThis())
		{
			return false;
		}
		SSActivity.currentGame.substractCash(getConstructionCash());
		SSActivity.currentGame.substractDiamonds(getConstructionDiamonds());
		SSActivity.currentGame.addXP(getConstructionXP());
		placeOnTiles();
		if (getConstructionTime() > 0)
		{
			startConstruction();
			setState(2);
		}
		else
		{
			constructionComplete = true;
			setState(3);
		}
		setZindex();
		saveToDb();
		return true;
	}

	public void startConstruction()
	{
		constructionComplete = false;
		constructionTimer = Alert.setRelativeExpirationSeconds(getConstructionTime());
	}

	/**
	 * Runs the timers: construction, upgrade and demolish end here; shows the no-road icon.
	 */
	public void update(boolean force)
	{
		int s = getState();
		if (s == 2 && (constructionTimer == null || constructionTimer.isExpired()))
		{
			constructionTimer = null;
			constructionComplete = true;
			setState(3);
			saveToDb();
		}
		else if (s == 4 && (upgradeTimer == null || upgradeTimer.isExpired()))
		{
			upgradeTimer = null;
			SSActivity.currentGame.addXP(getUpgradeXP());
			setCurrentUpgradeLevel(getCurrentUpgradeLevel() + 1);
			setState(3);
			updateImage();
			saveToDb();
		}
		else if (s == 5 && (demolishTimer == null || demolishTimer.isExpired()))
		{
			demolish();
			return;
		}
		if (getState() == 3 && !markedForDemolishing && checkForRoad())
		{
			String path = icon.getImagePath();
			if (!hasRoad())
			{
				if (!"images/icon_noroad.png".equals(path))
				{
					activateNoRoadIcon();
				}
			}
			else if ("images/icon_noroad.png".equals(path))
			{
				icon.setImagePath("images/icon_transparent.png");
			}
		}
	}

	/* TIMERS */
	private static long timeLeft(Alert timer)
	{
		return timer != null ? timer.getTimeLeftSeconds() : 0;
	}

	public long getConstructionTimeLeftSeconds()
	{
		return timeLeft(constructionTimer);
	}

	public long getUpgradeTimeLeftSeconds()
	{
		return timeLeft(upgradeTimer);
	}

	public long getDemolishTimeLeftSeconds()
	{
		return timeLeft(demolishTimer);
	}

	public Long getConstructionExpirationTimeStamp()
	{
		return state == 2 && constructionTimer != null ? constructionTimer.getExpirationTimeStamp() : null;
	}

	public Long getUpgradeExpirationTimeStamp()
	{
		return state == 4 && upgradeTimer != null ? upgradeTimer.getExpirationTimeStamp() : null;
	}

	public Long getDemolishExpirationTimeStamp()
	{
		return state == 5 && demolishTimer != null ? demolishTimer.getExpirationTimeStamp() : null;
	}

	/**
	 * Seconds left of the running construction, upgrade or demolish.
	 */
	public long getSpeedUpSeconds()
	{
		if (state == 2)
			return getConstructionTimeLeftSeconds();
		if (state == 4)
			return getUpgradeTimeLeftSeconds();
		if (state == 5)
			return getDemolishTimeLeftSeconds();
		return 0;
	}

	/**
	 * Takes seconds off the running timer (the caller pays); a timer that runs out ends at once.
	 */
	public boolean speedUp(long seconds)
	{
		long left = Math.max(0, getSpeedUpSeconds() - seconds);
		if (state == 2 && constructionTimer != null)
			constructionTimer = Alert.setRelativeExpirationSeconds(left);
		else if (state == 4 && upgradeTimer != null)
			upgradeTimer = Alert.setRelativeExpirationSeconds(left);
		else if (state == 5 && demolishTimer != null)
			demolishTimer = Alert.setRelativeExpirationSeconds(left);
		else
			return false;
		saveToDb();
		update(true);
		return true;
	}

	/* UPGRADE */
	public boolean startUpgrade()
	{
		if (!mayUpgrade() || getUpgradeCostCash() > GameState.getAmountCash() || getUpgradeCostDiamonds() > GameState.getAmountDiamonds())
		{
			return false;
		}
		SSActivity.currentGame.substractCash(getUpgradeCostCash());
		SSActivity.currentGame.substractGold(getUpgradeCostGold());
		SSActivity.currentGame.substractDiamonds(getUpgradeCostDiamonds());
		upgradeTimer = Alert.setRelativeExpirationSeconds(getUpgradeTime());
		setState(4);
		activateUpdateIcon();
		Sfx.construction();
		saveToDb();
		return true;
	}

	/* DEMOLISH */
	public boolean isMarkedForDemolishing()
	{
		return markedForDemolishing;
	}

	public void setMarkForDemolishing(boolean mark)
	{
		markedForDemolishing = mark;
	}

	public boolean startDemolish()
	{
		if (!mayDemolish() || !startDemolishQuiet())
		{
			return false;
		}
		Sfx.construction();
		return true;
	}

	/**
	 * Starts the demolish timer of a built unit, without sound.
	 */
	public boolean startDemolishQuiet()
	{
		if (getState() != 3)
		{
			return false;
		}
		markedForDemolishing = false;
		demolishTimer = Alert.setRelativeExpirationSeconds(getDemolishTime());
		setState(5);
		activateDemolishIcon();
		saveToDb();
		return true;
	}

	/**
	 * Takes the unit away: off its tiles, the game state, the scene and the database.
	 */
	public void demolish()
	{
		freeTiles();
		markedForDemolishing = false;
		removeFromDb();
		GameState.removeUnit(this);
		removeFromScene();
	}

	/**
	 * Takes the unit, its icon and its labels off the scene.
	 */
	public void removeFromScene()
	{
		Scene.remove(this);
		Scene.remove(icon);
		for (ProfitLabel label : labels)
		{
			Scene.remove(label);
		}
		labels.clear();
	}

	/* RELOCATE AND MIRROR */

	/**
	 * Picks up a built unit to move it; it is dragged (state 1) until built again or released.
	 */
	public boolean relocate()
	{
		if (getState() != 3 || !mayRelocate() || GameState.getDraggingObject() != null)
		{
			return false;
		}
		oldLocation = new Point(gridX, gridY);
		oldMirrored = mirrored;
		freeTiles();
		setState(1);
		setZindex();
		GameState.setDraggingObject(this);
		return true;
	}

	/**
	 * The drag ends (GameState.releaseDraggedObjects): a unit never built is taken away, a moved one
	 * that was not built again goes back, a moved and built one is stored at its new place.
	 */
	public void release()
	{
		if (getState() == 1)
		{
			if (oldLocation != null)
			{
				if (mirrored != oldMirrored)
				{
					mirror();
				}
				setCoordinates(oldLocation.x, oldLocation.y);
				oldLocation = null;
				placeOnTiles();
				setState(3);
				setZindex();
			}
			else
			{
				GameState.removeUnit(this);
				removeFromScene();
			}
		}
		else if (oldLocation != null)
		{
			oldLocation = null;
			saveToDb();
		}
	}

	public boolean isMirrored()
	{
		return mirrored;
	}

	/**
	 * Mirrors the image; the footprint turns with it.
	 */
	@Override
	public void mirror()
	{
		mirrored = !mirrored;
		int blocks = blocksX;
		blocksX = blocksY;
		blocksY = blocks;
		updateImage();
		setZindex();
	}

	/* LOOK */

	/**
	 * The unit's image from getBitmap(), cut into the catalogue's "frames" (mirrored images keep the
	 * frame order).
	 */
	protected void updateImage()
	{
		Bitmap bitmap = getBitmap();
		if (bitmap != null)
		{
			int frames = Math.max(1, F.toInt(ObjectDefinition.getProperty(key, "frames"), 1));
			if (bitmap.getWidth() % frames != 0)
			{
				frames = 1;
			}
			Bitmap[] parts = new Bitmap[frames];
			int width = bitmap.getWidth() / frames;
			for (int i = 0; i < frames; i++)
			{
				int index = mirrored ? frames - 1 - i : i;
				parts[i] = frames == 1 ? bitmap : Bitmap.createBitmap(bitmap, index * width, 0, width, bitmap.getHeight());
			}
			setSprite(new Sprite(parts));
			setFrame(Math.min(frame, frames - 1));
		}
		checkLocation();
	}

	@Override
	public void setFrame(int frame)
	{
		this.frame = frame;
		super.setFrame(getSprite() != null ? Math.max(0, Math.min(frame, getSprite().getFrameCount() - 1)) : frame);
	}

	public void makeGray()
	{
		gray = true;
	}

	public void restoreOriginal()
	{
		gray = false;
	}

	/**
	 * Gray while building, red while marked for demolishing or dragged to a place it may not stand.
	 */
	@Override
	public void draw(Canvas canvas)
	{
		Paint paint = null;
		if (markedForDemolishing || (state == 1 && !isValidLocation()))
		{
			if (redPaint == null)
			{
				redPaint = new Paint();
				redPaint.setColorFilter(new LightingColorFilter(0xFFFF6060, 0x00400000));
			}
			paint = redPaint;
		}
		else if (gray)
		{
			if (grayPaint == null)
			{
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);
				grayPaint = new Paint();
				grayPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
			}
			paint = grayPaint;
		}
		Sprite current = getSprite();
		if (paint == null || !isVisible() || current == null)
		{
			super.draw(canvas);
			return;
		}
		Bitmap bitmap = current.getBitmap(getCurrentFrame());
		if (bitmap != null && !bitmap.isRecycled())
		{
			canvas.drawBitmap(bitmap, getX(), getY(), paint);
		}
	}

	/* PROFIT LABELS */

	/**
	 * Places the labels above the unit, one over the other.
	 */
	public void createLabels(ArrayList<ProfitLabel> labels)
	{
		int y = getY() + getHeight() / 3;
		for (ProfitLabel label : labels)
		{
			y -= label.getHeight();
			label.setLocation(getX() + getWidth() / 2 - label.getWidth() / 2, y);
			this.labels.add(label);
		}
	}

	public void animateProfitLabels()
	{
		for (ProfitLabel label : labels)
		{
			label.start();
		}
		labels.clear();
	}

	/* CLICK AND VIEW */

	@Override
	public boolean checkClick(int sceneX, int sceneY)
	{
		if (isVisible() && getNonScaledBounds().contains(sceneX, sceneY))
		{
			return click();
		}
		return false;
	}

	/**
	 * In destroy mode a built unit is marked (or unmarked) for demolishing.
	 */
	public boolean click()
	{
		if (SSActivity.instance.getMode() == SSActivity.Mode.DESTROY && getState() == 3 && (mayDemolish() || markedForDemolishing))
		{
			setMarkForDemolishing(!markedForDemolishing);
			return true;
		}
		return false;
	}

	public void focus()
	{
		focus(true);
	}

	/**
	 * Centres the viewport on the unit (and resets the zoom when asked).
	 */
	public void focus(boolean zoom)
	{
		Viewport viewport = Engine.viewport;
		if (viewport != null)
		{
			if (zoom)
			{
				viewport.setZoom(Viewport.DEFAULT_ZOOM);
			}
			viewport.setCenter(getX() + getWidth() / 2, getY() + getHeight() / 2);
		}
	}

	/**
	 * Puts the unit on the tile in the middle of the screen.
	 */
	public void centerOnViewport()
	{
		Viewport viewport = Engine.viewport;
		if (viewport != null && Game.grid != null)
		{
			Tile tile = Game.grid.inside(new Point(viewport.getCenterX(), viewport.getCenterY()));
			if (tile != null)
			{
				setCoordinates(tile.getCoordX() - blocksX / 2, tile.getCoordY() - blocksY / 2);
			}
		}
	}

	public void findSuitableBuildSpot()
	{
		centerOnViewport();
	}
}
