package engine;

/**
 * Engine constants.
 */
public class Constants
{
	/**
	 * Kind of ground of a tile, from Game.GRID_TILETYPES (-1 = no land).
	 */
	public enum TileType
	{
		LAND,
		UNAVAILABLE
	}
}
