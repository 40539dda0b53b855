/*
 * Models one 8x8-tile expansion block of the island map: its screen placement, its "buy land"
 * sign, whether it is unlocked, and what it costs. Each block is built from its block coordinates
 * and finds its tiles by scaling those coordinates by 8. Unlock state is read from an
 * ExpansionDefinition for the same coordinates. Unlocking records that definition, refreshes the
 * shared grid, and re-evaluates every block's sign. Cash prices follow how many expansions exist
 * already, and diamond prices follow an offset in the game state.
 */
package game;

import common.F;

import definitions.ExpansionDefinition;

import drawables.Image;

import engine.GameActivity;
import engine.IsometricShape;
import engine.Tile;

import gui.BuyLand;

import java.util.ArrayList;

import managers.ApiManager;

import objects.SpriteHolder;
import objects.TreasureChest;

public class ExpansionBlock extends IsometricShape
{
	public static final int TILES_X = 8;
	public static final int TILES_Y = 8;
	
	public static final int WIDTH = TILES_X * TILE_WIDTH;
	public static final int HEIGHT = TILES_Y * TILE_HEIGHT;
	
	private int coordX;
	private int coordY;
	
	private SpriteHolder sign;
	
	private boolean unlocked;
	
	protected ExpansionBlock(int coordX, int coordY)
	{
		// Places the block diamond in screen space; for example block (1,0) gets left x = ORIGIN_X
		// + WIDTH/2 - WIDTH/2 = ORIGIN_X and top y = ORIGIN_Y + HEIGHT/2.
		super((coordX - coordY) * WIDTH / 2 + Tile.ORIGIN_X - WIDTH / 2, (coordX + coordY) * HEIGHT / 2 + Tile.ORIGIN_Y, ExpansionBlock.TILES_X, ExpansionBlock.TILES_Y);
		this.coordX = coordX;
		this.coordY = coordY;
		this.sign = new SpriteHolder();
		// Blocks with any invalid tile get the plain sign image; only fully valid blocks get the
		// 8x8 variant.
		if (this.getNumberOfInvalidTiles() > 0)
		{
			this.sign.setSprite(Image.fromCache("images/buy_land.png"));
		}
		else
		{
			this.sign.setSprite(Image.fromCache("images/buy_land_8x8.png"));
		}
		// Centres the sign horizontally on the block and stands its bottom edge on the block's
		// vertical midpoint.
		this.sign.setLocation(this.getLeftCorner().x + (WIDTH - sign.getWidth()) /2, this.getTopCorner().y + (HEIGHT / 2) - this.sign.getHeight());
		this.sign.setVisible(this.isAvailableToUnlock());
		this.unlocked = new ExpansionDefinition(coordX, coordY).isAlreadyExecuted();
	}
	
	public int getCoordX()
	{
		return this.coordX;
	}
	
	public int getCoordY()
	{
		return this.coordY;
	}
	
	public boolean isSignVisible()
	{
		return this.sign != null && this.sign.isVisible();
	}
	
	public boolean checkClick(int viewport_x, int viewport_y)
	{
		// Clicks are tested against unscaled sign bounds, so the caller must pass viewport
		// coordinates in the same unscaled space; hidden signs never consume a click.
		if (this.sign.isVisible() && this.sign.getNonScaledBounds().contains(viewport_x, viewport_y))
		{
			BuyLand.open(this);
			return true;
		}
		return false;
	}
	
	/**
	 * Counts tiles marked -1 in the tile-type table. The table is indexed [y][x], so block (1,2)
	 * scans x 8..15 and y 16..23.
	 */
	private int getNumberOfInvalidTiles()
	{
		int invalidTiles = 0;
		for (int x = this.coordX * TILES_X; x < (this.coordX + 1) * TILES_X; x++)
		{
			for (int y = this.coordY * TILES_Y; y < (this.coordY + 1) * TILES_Y; y++)
			{
				if (Game.GRID_TILETYPES[y][x] == -1)
				{
					invalidTiles++;
				}
			}
		}
		
		return invalidTiles;
	}
	
	/**
	 * Gathers tiles through Game.grid.getTile, which yields null outside the grid, so tiles beyond
	 * the grid edge are skipped, not added.
	 */
	public ArrayList<Tile> getTiles()
	{
		ArrayList<Tile> tiles = new ArrayList<Tile>();
		for (int x = this.coordX * TILES_X; x < (this.coordX + 1) * TILES_X; x++)
		{
			for (int y = this.coordY * TILES_Y; y < (this.coordY + 1) * TILES_Y; y++)
			{
				Tile tile = Game.grid.getTile(x, y);
				if (tile != null)
				{
					tiles.add(tile);
				}
			}
		}
		return tiles;
	}
	
	public boolean isUnlocked()
	{
		return this.unlocked;
	}
	
	public boolean hasEnoughValidTiles()
	{
		// At most 48 of the 64 tiles may be invalid, so at least 16 must be usable.
		return this.getNumberOfInvalidTiles() <= 48;
	}
	
	public boolean isAvailableToUnlock()
	{
		// A block is offered only if it is not yet bought, has enough valid tiles and touches a
		// bought block on one of its four sides; ceil(56/8)-1 = 6 and ceil(64/8)-1 = 7 are the
		// highest block x and y that still have a neighbour to check.
		return !new ExpansionDefinition(this.coordX, this.coordY).isAlreadyExecuted()
			&&
		this.hasEnoughValidTiles()
			&&
		(
		(this.coordX > 0 && new ExpansionDefinition(this.coordX - 1, this.coordY).isAlreadyExecuted())
			||
		(this.coordX < Math.ceil(56 / (double)TILES_X) - 1 && new ExpansionDefinition(this.coordX + 1, this.coordY).isAlreadyExecuted())
			||
		(this.coordY > 0 && new ExpansionDefinition(this.coordX, this.coordY - 1).isAlreadyExecuted())
			||
		(this.coordY < Math.ceil(64 / (double)TILES_Y) - 1 && new ExpansionDefinition(this.coordX, this.coordY + 1).isAlreadyExecuted()));
	}
	
	public boolean unlock()
	{
		boolean returnValue = false;
		// Returns false and changes nothing when the block is not available; otherwise returns
		// what the definition's execute reports.
		if (this.isAvailableToUnlock())
		{
			returnValue = new ExpansionDefinition(this.coordX, this.coordY).execute();
			// Grid.expand refreshes each tile's unlocked flag from the definitions, so it must
			// follow execute.
			Game.grid.expand();
			
			this.unlocked = true;
			this.sign.setVisible(false);
			
			// Buying one block can make its neighbours available, so every sign is recomputed, not
			// just this one.
			for (ExpansionBlock block : Grid.getBlocks())
			{
				block.sign.setVisible(block.isAvailableToUnlock());
			}
			TreasureChest.addTreasureChestsToTheIsland();
		}
		return returnValue;
	}
	
	public long getCostCash()
	{
		int[] cost = new int[]{
				50000, //0
				75000, //1
				100000, //2
				150000, //3
				250000, //4
				500000, //5
				750000, //6
				1000000, 
				1500000,
				2000000, 
				3000000, 
				5000000, 
				7500000, 
				10000000, 
				15000000, 
				20000000, 
				25000000, 
				30000000, 
				35000000, //18
				40000000, 
				45000000, 
				50000000, 
				55000000,
				60000000,
				65000000,
				70000000,
				75000000,
				80000000,
				85000000,
				90000000,
				100000000,//30
				110000000,
				120000000,
				130000000,
				140000000,
				150000000,
				160000000,
				170000000,
				180000000,
				190000000,
				200000000,
				250000000,
				300000000,
				29000000,
			};
		
		long cash = 0;
		// The price is chosen by how many expansions are already executed; once that count reaches
		// the table length, the cash price is 0.
		if (ExpansionDefinition.expansionsExecuted() >= cost.length)
		{
			cash = 0;
		}
		else
		{
			int result = cost[ExpansionDefinition.expansionsExecuted()];
			
			int invalid = this.getNumberOfInvalidTiles();

			// Scales the price by the usable share, e.g. 2 executed gives 100000; with 16 invalid
			// tiles, 48/64 gives 75 percent, so 75000.
			if (invalid > 0)
			{
				int totalTiles = ExpansionBlock.TILES_X * ExpansionBlock.TILES_Y;
				int availableTiles = totalTiles - invalid;
				int percentage = availableTiles * 100 / totalTiles;
				// The long cast keeps result * percentage from overflowing int, since 300000000 *
				// 100 exceeds the int range.
				result = (int)((long)result * percentage / 100);
			}
			
			// Halve the price during an expansion sale:
			if (ApiManager.isExpansionSale())
			{
				result = result / 2;
			}
			cash = result;
		}
		
		return cash;
	}
	
	public static void boughtWithCash()
	{
		// Keep offset for diamond costs:
		long offset = F.toLong(GameActivity.dcm.getGameStateProperty("expansionCostOffset", null), 0) - 1;
		// Each cash purchase lowers the diamond offset by one, never below zero.
		if (offset < 0)
		{
			offset = 0;
		}
		GameActivity.dcm.setGameStateProperty("expansionCostOffset", offset);
	}
	
	public static void boughtWithDiamonds()
	{
		// Keep offset for diamond costs:
		long offset = F.toLong(GameActivity.dcm.getGameStateProperty("expansionCostOffset", null), 0) + 1;
		GameActivity.dcm.setGameStateProperty("expansionCostOffset", offset);
	}
	
	public long getCostDiamonds()
	{
		// Calculate price based on the offset from purchases made using cash:
		long offset = F.toLong(GameActivity.dcm.getGameStateProperty("expansionCostOffset", null), 0);
		// Diamond price grows 50 per offset step from 250, e.g. offset 3 gives 400.
		if (offset < 0)
		{
			offset = 0;
		}
		return 250 + (offset * 50);
	}
}
