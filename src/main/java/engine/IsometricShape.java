package engine;

import common.Point;

/**
 * A diamond of tilesX x tilesY isometric tiles whose bounding box starts at (x, y) in scene
 * coordinates. The x axis of the tiles runs down to the right, the y axis down to the left.
 */
public class IsometricShape
{
	public static int TILE_WIDTH = 64;
	public static int TILE_HEIGHT = 32;

	public int x;
	public int y;
	protected int tilesX;
	protected int tilesY;

	public IsometricShape(int x, int y, int tilesX, int tilesY)
	{
		this.x = x;
		this.y = y;
		this.tilesX = tilesX;
		this.tilesY = tilesY;
	}

	public Point getTopCorner()
	{
		return new Point(x + tilesY * TILE_WIDTH / 2, y);
	}

	public Point getLeftCorner()
	{
		return new Point(x, y + tilesY * TILE_HEIGHT / 2);
	}

	public Point getRightCorner()
	{
		return new Point(x + (tilesX + tilesY) * TILE_WIDTH / 2, y + tilesX * TILE_HEIGHT / 2);
	}

	public Point getBottomCorner()
	{
		return new Point(x + tilesX * TILE_WIDTH / 2, y + (tilesX + tilesY) * TILE_HEIGHT / 2);
	}
}
