package interfaces;

import common.Point;

import engine.Tile;

/**
 * The island's tile grid as the units see it.
 */
public interface Grid
{
	public Tile getTile(int x, int y);

	public int getTileCountX();

	public int getTileCountY();

	public Tile inside(Point point);

	public boolean isOccupied(int x, int y);

	public boolean isUnavailable(int x, int y);

	public boolean isWithinBounds(int x, int y);

	public boolean isWithinBounds(int x, int y, boolean mayBuildOnLockedExpansion);
}
