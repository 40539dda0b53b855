/*
 * Holds the shared island tile grid, 56 columns by 64 rows, and the list of expansion blocks that
 * cover it. Both are static, so the static helpers here and ExpansionBlock use the same grid and
 * block list. The constructor allocates the grid and creates the blocks, and addTiles must run
 * afterwards to fill in Tile objects. expand re-syncs each tile's unlocked flag after a purchase.
 * The remaining methods answer lookups: tile at a coordinate, tile under a point, occupancy,
 * bounds and free space.
 */
package game;

import common.Point;
import common.Polygon;

import definitions.ExpansionDefinition;

import engine.GameActivity;
import engine.IsometricShape;
import engine.Tile;

import interfaces.Buildable;

import java.util.ArrayList;

public class Grid extends IsometricShape implements interfaces.Grid
{
	private static Tile grid[][];
	private static ArrayList<ExpansionBlock> blocks = new ArrayList<ExpansionBlock>(); 

	public Grid(int topX, int topY)
	{
		super(topX - (TILE_WIDTH * 64 / 2), topY, 56, 64);
		grid = new Tile[56][64];
		// Block layout follows ExpansionDefinition.unlocked, whose outer index becomes the block y
		// and inner index the block x.
		for (int y = 0; y < ExpansionDefinition.unlocked.length; y++)
		{
			for (int x = 0; x < ExpansionDefinition.unlocked[y].length; x++)
			{
				blocks.add(new ExpansionBlock(x, y));
			}
		}
	}

	/**
	 * Until this runs, every grid cell is null, so getTile and inside find nothing.
	 */
	public void addTiles()
	{
		for (int x = 0, xlen = grid.length; x < xlen; x++)
		{
			for (int y = 0, ylen = grid[x].length; y < ylen; y++)
			{
				grid[x][y] = new Tile(x, y);

				int bX = getBlockCoordinate(x);
				int bY = getBlockCoordinate(y);

				ExpansionDefinition def = new ExpansionDefinition(bX, bY);

				// Each tile inherits its unlocked state from the block that contains it.
				grid[x][y].setUnlocked(def.isAlreadyExecuted());
			}
		}
	}
	
	public static ArrayList<ExpansionBlock> getBlocks()
	{
		return blocks;
	}
	
	public static ExpansionBlock getBlock(int blockX, int blockY)
	{
		for (ExpansionBlock block : blocks)
		{
			if (block.getCoordX() == blockX && block.getCoordY() == blockY)
			{
				return block;
			}
		}
		return null;
	}

	public boolean checkClick(int viewport_x, int viewport_y)
	{
		for (ExpansionBlock block : blocks)
		{
			if (block.checkClick(viewport_x, viewport_y))
			{
				return true;
			}
        }
		return false;
	}

	/**
	 * Equals n / 8 for non-negative n, e.g. 19 gives 2; negative n gives 0.
	 */
	private static int getBlockCoordinate(int n)
	{
		int coord = 0;

		while (n >= 8)
		{
			n -= 8;
			coord++;
		}

		return coord;
	}

	public int getWidth()
	{
		return TILE_WIDTH * 120;
	}

	public int getHeight()
	{
		return TILE_HEIGHT * 120;

	}

	/**
	 * Re-reads the unlocked state of every tile's block without recreating tiles, so objects
	 * already placed on tiles are kept.
	 */
	public void expand()
	{
		for (int x = 0, xlen = grid.length; x < xlen; x++)
		{
			for (int y = 0, ylen = grid[x].length; y < ylen; y++)
			{
				int bX = getBlockCoordinate(x);
				int bY = getBlockCoordinate(y);

				ExpansionDefinition def = new ExpansionDefinition(bX, bY);

				grid[x][y].setUnlocked(def.isAlreadyExecuted());
			}
		}
	}

	public ArrayList<Tile> getTiles()
	{
		ArrayList<Tile> tiles = new ArrayList<Tile>();
		int xlen = grid.length;
		for (int x = 0; x < xlen; x++)
		{
			int ylen = grid[x].length;
			for (int y = 0; y < ylen; y++)
			{
				tiles.add(grid[x][y]);
			}
		}
		return tiles;
	}

	public static int getPercentageFreeSpace()
	{
		int tilecount = 0;
		int free = 0;
		int xlen = grid.length;
		for (int x = 0; x < xlen; x++)
		{
			int ylen = grid[x].length;
			for (int y = 0; y < ylen; y++)
			{
				// Only tiles on bought blocks count, so the result is a share of the playable
				// area.
				if (grid[x][y] != null && grid[x][y].isUnlocked())
				{
					tilecount++;
					if (grid[x][y].getObject() == null)
					{
						free++;
					}
				}
			}
		}
		// Integer division rounds down, e.g. 30 free of 128 unlocked tiles gives 23.
		return (free * 100 / tilecount);
	}
	
	@Override
	public int getTileCountX()
	{
		return grid.length;
	}
	@Override
	public int getTileCountY()
	{
		return grid[0].length;
	}
	@Override
	public Tile getTile(int x, int y)
	{
		// Coordinates outside 0..55 by 0..63 return null, not an exception.
		if (x >= 0 && x < grid.length && y >= 0 && y < grid[x].length)
		{
			return grid[x][y];
		}
		return null;
	}
	
	@Override
	public boolean isOccupied(int x, int y)
	{
		// Check if tile exists:
		Tile tile = this.getTile(x, y);
		// A missing tile is reported as occupied, so nothing can be placed off the grid.
		if (tile == null)
		{
			return true;
		}
		
		// Check if tile contains objects:
		return (tile.getObject() != null);
	}
	
	@Override
	public boolean isWithinBounds(int x, int y, boolean mayBuildOnLockedExpansion)
	{
		return this.isWithinBounds(x, y);
	}
	
	@Override
	public boolean isWithinBounds(int x, int y)
	{
		// Check if the coordinate is contained in an expansion block and if that is unlocked:
		int blockX = x / ExpansionBlock.TILES_X;
		// Java division truncates toward zero, so x = -1 maps to block 0 and can find a block; the
		// explicit x >= 0 and y >= 0 tests are what reject it.
		int blockY = y / ExpansionBlock.TILES_Y;
		ExpansionBlock block = Grid.getBlock(blockX, blockY);
		return block != null 
				&& block.isUnlocked()
				&& x >= 0
				&& x < 56
				&& y >= 0
				&& y < 64;
	}
	
	@Override
	public boolean isUnavailable(int x, int y)
	{
		Tile tile = this.getTile(x, y);

		// A tile is unavailable when any corner of its diamond touches or passes the edge of the
		// background image.
		return tile.getTopCorner().y <= 0
		|| tile.getBottomCorner().y >= GameActivity.getBackgroundTotalHeight()
		|| tile.getLeftCorner().x <= 0
		|| tile.getRightCorner().x >= GameActivity.getBackgroundTotalWidth();

	}

	public Buildable getClickedObject(Point mouse)
	{
		Tile tile = this.inside(mouse);
		// Objects on locked blocks are not returned, so they cannot be clicked.
		return (tile != null && this.isWithinBounds(tile.getCoordX(), tile.getCoordY()) ? tile.getObject() : null);
	}

	@Override
	public Tile inside(Point mouse)
	{
		// A linear scan over every tile returns the first one whose shape holds the point; the
		// rectangle test skips the polygon test for almost all tiles.
		if (mouse != null)
		{
			for (int x = 0, xlen = grid.length; x < xlen; x++)
			{
				for (int y = 0, ylen = grid[x].length; y < ylen; y++)
				{
					Tile tile = grid[x][y];

					// Do quick check:
					if (tile != null && mouse.x > tile.x && mouse.y > tile.y && mouse.x < tile.x + TILE_WIDTH && mouse.y < tile.y + TILE_HEIGHT)
					{
						// Do full check:
						Polygon shape = tile.getShape();
						if (shape != null && shape.contains(mouse))
						{
							return tile;
						}
					}
				}
			}

		}
		return null;
	}
}
