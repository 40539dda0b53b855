/*
 * Places diamond-reward chests on locked expansion blocks and handles opening them. Each
 * constructed chest registers itself in a static list. check() links each chest to the expansion
 * block that holds its tile, and shows the chest when that block is unlocked, shows its sign, or
 * the chest is in state 5. click() pays diamonds only when the chest's tile lies in an unlocked
 * block, counts the opens in a game-state property, then starts a quiet demolish and removes the
 * chest after a delay. addTreasureChestsToTheIsland adds one chest to each qualifying locked block
 * that has none, preferring the tile at offset (4,4).
 */
package objects;

import android.os.Handler;

import common.F;

import drawables.Image;
import drawables.ProfitLabel;

import engine.Constants;
import engine.SSActivity;
import engine.Scene;
import engine.Tile;

import game.ExpansionBlock;
import game.Game;
import game.GameState;
import game.Grid;
import game.Sfx;

import java.util.ArrayList;

/**
 * Treasuer Chest object.
 */
public class TreasureChest extends GridObject
{
	// KEY is used for game state access
	public static final String KEY = "treasure_chest";
	
	/**
	 * Every constructed chest is appended here, and check() walks this list to set visibility.
	 */
	private static ArrayList<TreasureChest> chests = new ArrayList<TreasureChest>();
	
	/**
	 * Blocks repeated payouts while a click is being handled or after the chest is opened. It is
	 * reset when the chest's block is still locked.
	 */
	private boolean clicked = false;
	/**
	 * Found once by check() from the chest's grid position and reused afterwards.
	 */
	private ExpansionBlock block;
	private String imageFilename = "images/treasure_chest.png";
	
	/** Constructor */
	public TreasureChest(Integer dbId, int state)
	{
		super(dbId,KEY, state);
		// The chest takes up a single tile.
		blocksX = 1;
		blocksY = 1;
		updateImage();
		// The chest stays hidden until check() decides it may be seen.
		setVisible(false);
		chests.add(this);
	}	
	
	/**
	 * Returns if object may be moved by user
	 * @return true if object may be relocated
	 */
	@Override
	public boolean mayRelocate()
	{
		return false;
	}	
	
	/**
	 * Returns if building may request or may execute upgrade function.
	 * Overriding from baseclass, to always return false as treasure chests are not upgradable.
	 * @return  true if builidng is ready and valid for upgrade
	 */
	@Override
	public boolean mayUpgrade()
	{
		return false;
	}	
	
	@Override
	public boolean mayShowUpgradeLabel()
	{
		return false;
	}
		
	/**
	 * Check if treasure chest(s) need to be set visible.
	 */
	public static void check()
	{
		// Visibility is only updated after loading has completed and in the default view.
		if (Game.isLoadingCompleted() && SSActivity.instance.getViewType() == SSActivity.ViewType.DEFAULT)
		{
			for (TreasureChest chest : chests)
			{
				if (chest.block == null)
				{
					// Scans every tile of every block. If several blocks matched the chest's
					// coordinates, the last one would win.
					ArrayList<ExpansionBlock> blocks = Grid.getBlocks();
					for (ExpansionBlock block : blocks)
					{
						ArrayList<Tile> tiles = block.getTiles();
						if (tiles != null)
						{
							for (Tile tile : tiles)
							{
								if (tile.getCoordX() == chest.gridX && tile.getCoordY() == chest.gridY)
								{
									chest.block = block;
								}
							}
						}
						tiles.clear();
					}
				}
				if (chest.block == null)
				{
					chest.setVisible(false);
				}
				else
				{
					// For example, a chest in a locked block with no visible sign stays hidden
					// unless the chest is in state 5.
					chest.setVisible(chest.block.isUnlocked() || chest.block.isSignVisible() || chest.getState() == 5);
				}
			}
		}
	}
	
	/**
	 * Can be built anywhere. Always return true.
	 */
	@Override
	public boolean isValidLocation()
	{
		return true;
	}	
	
	/**
	 * Overriding baseclass. Sets the chest sprite and checks the location.
	 */
	@Override
	protected void updateImage()
	{
		if (imageFilename != null)
		{
			Image image = Image.fromCache(imageFilename);
			this.setSprite(image);
		}	
		checkLocation();		
	}		
	
	
	/**
	 * Click on chest.
	 */
	@Override
	public boolean click()
	{
		boolean result = false;
		if (!clicked && isVisible() && SSActivity.instance.getMode() == SSActivity.Mode.DEFAULT)
		{
			clicked = true;
			// Stays true unless a tile at the chest's coordinates belongs to an unlocked block.
			boolean isLocked = true;
			ArrayList<ExpansionBlock> blocks = Grid.getBlocks();
			for (ExpansionBlock block : blocks)
			{
				ArrayList<Tile> tiles = block.getTiles();
				if (tiles != null)
				{
					for (Tile tile : tiles)
					{
						if (tile.getCoordX() == gridX && tile.getCoordY() == gridY && block.isUnlocked())
						{
							isLocked = false;
						}
					}
				}
				tiles.clear();
			}
			if (isLocked) 
			{
				// Allows the chest to be clicked again once its block has been unlocked.
				clicked = false;
			}
			else
			{
				String key = "treasureChestsOpened";
				long chestsOpened = F.toLong(Game.dcm.getGameStateProperty(key), 0);
				// For example, a counter of 0 gives 43 diamonds and a counter of 1 gives 31; every
				// later chest uses F.getRandom(10,25).
				int diamonds = F.getRandom(10,25);
				if (chestsOpened == 0)
				{
					diamonds = 43;
				}
				else if (chestsOpened == 1)
				{
					diamonds = 31;
				}
				
				ArrayList<ProfitLabel> pairs = new ArrayList<ProfitLabel>();
				pairs.add(new ProfitLabel(Image.fromCache("images/icon_diamond.png"), diamonds));
				GameState.addDiamonds(diamonds);
				Game.diamondsReceivedFromTreasureChest(diamonds);
				
				if (pairs.size() > 0)
				{
					createLabels(pairs);
				}
				animateProfitLabels();
				
				// The counter is increased after the payout, so the next chest reads the new
				// value.
				Game.dcm.setGameStateProperty(key, chestsOpened + 1);
				
				// Removal is scheduled only if the quiet demolish starts. The Handler is bound to
				// the calling thread's looper and runs the removal 2000 ms later.
				if (startDemolishQuiet())
				{
					Sfx.collect();
				
					final TreasureChest chest = this;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							GameState.removeUnit(chest);
							Scene.remove(chest);		
						}
					}, 2000L); 
				}
			}
			// The click counts as handled even when the block turned out to be locked and nothing
			// was paid.
			result = true;
		}
		
		return result;
	}

	@Override
	public void activateDemolishIcon()
	{
		// don't active demolish icon
	}

	@Override
	public long getDemolishTime()
	{
		return 2L;
	}
	
	/** 
	 * Add treasure chest to the island.
	 * Treasure chests are added to locked island blocks.
	 */
	public static void addTreasureChestsToTheIsland()
	{
		ArrayList<ExpansionBlock> blocks = Grid.getBlocks();
		if (blocks != null)
		{
			for (ExpansionBlock block : blocks)
			{
				if (block != null)
				{
					boolean addChest = false;
					// Only locked blocks that report enough valid tiles receive a chest.
					if (!block.isUnlocked() && block.hasEnoughValidTiles()) addChest = true;
					
					if (addChest)
					{
						boolean addNew = true;

						int count = 0;
						Tile tileCenter = null;
						// The preferred tile lies 4 tiles in from the block's origin on each axis,
						// that is x = coordX*TILES_X+4.
						int x = block.getCoordX()*ExpansionBlock.TILES_X + 4;
						int y = block.getCoordY()*ExpansionBlock.TILES_Y + 4;
						Tile middleTile = Game.grid.getTile(x,y);
						if (middleTile != null)
						{
							if (middleTile.getObject() == null && middleTile.getType() != Constants.TileType.UNAVAILABLE)
							{
								tileCenter = middleTile;
							}
						}						
						
						ArrayList<Tile> emptyTiles = new ArrayList<Tile>();
						ArrayList<Tile> tiles = block.getTiles();
						if (tiles!= null)
						{
							for (Tile tile: tiles)
							{
								// Counts the chests already on the block and collects free tiles
								// that are not UNAVAILABLE, without duplicates.
								if (tile != null && tile.getObject() != null && tile.getObject() instanceof TreasureChest)
								{
									count++;
								}
								else if (tile != null && tile.getObject() == null && tile.getType() != Constants.TileType.UNAVAILABLE && !emptyTiles.contains(tile))
								{
									emptyTiles.add(tile);
								}
							}
						}
						
						// if not addNew, remove all on this block
						if (!addNew && count > 0)
						{
							for (Tile tile: tiles)
							{
								if (tile != null && tile.getObject() != null && tile.getObject() instanceof TreasureChest)
								{										
									tile.getObject().removeFromDb();
									GameState.removeUnit(tile.getObject());
									F.debug("remove treasure chest");
								}
							}
						}
						tiles.clear();
						
						//
						// add a chest if the block has none yet
						//
						if (addNew && count == 0)
						{
							// If the preferred tile is occupied or unavailable, a random free tile
							// is used instead; with no free tile, no chest is added.
							if (tileCenter == null && emptyTiles.size() > 0) tileCenter = emptyTiles.get(F.getRandom(0,emptyTiles.size()-1));
							if (tileCenter != null)
							{
								// A new chest has no database id and starts in state 3. It is
								// placed, built and then saved.
								TreasureChest treasureChest = new TreasureChest(null, 3);
								treasureChest.snapToTile(tileCenter);
								treasureChest.setZindex();
								treasureChest.forceBuild();
								treasureChest.saveToDb();
							}
						}
						
					}
				}
			}
		}
	}
}
