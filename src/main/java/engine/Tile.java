package engine;

import common.Point;
import common.Polygon;

import game.Game;

import interfaces.Buildable;

/**
 * One isometric tile of the grid. x, y is the top left of its bounding box in scene coordinates.
 */
public class Tile extends IsometricShape
{
	/**
	 * Scene position of the top corner of tile (0, 0); ExpansionBlock places its blocks the same way.
	 */
	public static final int ORIGIN_X = 1920;
	public static final int ORIGIN_Y = 130;

	private int coordX;
	private int coordY;
	private boolean unlocked;
	private Buildable object;
	private Polygon shape;

	public Tile(int coordX, int coordY)
	{
		super(ORIGIN_X + (coordX - coordY) * TILE_WIDTH / 2 - TILE_WIDTH / 2, ORIGIN_Y + (coordX + coordY) * TILE_HEIGHT / 2, 1, 1);
		this.coordX = coordX;
		this.coordY = coordY;
	}

	public int getCoordX()
	{
		return coordX;
	}

	public int getCoordY()
	{
		return coordY;
	}

	public boolean isUnlocked()
	{
		return unlocked;
	}

	public void setUnlocked(boolean unlocked)
	{
		this.unlocked = unlocked;
	}

	public Buildable getObject()
	{
		return object;
	}

	public void placeObject(Buildable object)
	{
		this.object = object;
	}

	/**
	 * UNAVAILABLE where the tile-type map has no land (-1).
	 */
	public Constants.TileType getType()
	{
		int[][] types = Game.GRID_TILETYPES;
		if (types == null || coordY >= types.length || coordX >= types[coordY].length || types[coordY][coordX] == -1)
		{
			return Constants.TileType.UNAVAILABLE;
		}
		return Constants.TileType.LAND;
	}

	public Polygon getShape()
	{
		if (shape == null)
		{
			shape = new Polygon(getTopCorner(), getRightCorner(), getBottomCorner(), getLeftCorner());
		}
		return shape;
	}
}
