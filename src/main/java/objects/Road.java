package objects;

import game.Game;
import game.GameState;

import java.util.ArrayList;

import managers.RewardManager;

/**
 * A road (key "road"). Id 0 means a new road, laid in road mode and not built yet (state 1).
 */
public class Road extends Track
{
	public static final String KEY = "road";

	// roads laid in road mode, not yet confirmed
	private static final ArrayList<Road> planned = new ArrayList<Road>();

	public Road(int id)
	{
		super(id == 0 ? null : Integer.valueOf(id), KEY, id == 0 ? 1 : 3);
	}

	/**
	 * Road mode: lays a road (shown, not paid yet) on a free tile; false where none may lie.
	 */
	public static boolean plan(int gridX, int gridY)
	{
		if (Game.grid == null)
		{
			return false;
		}
		Road road = new Road(0);
		road.setCoordinates(gridX, gridY);
		if (!road.isValidLocation())
		{
			road.removeFromScene();
			return false;
		}
		road.placeOnTiles();
		synchronized (planned)
		{
			planned.add(road);
		}
		road.checkImage(true);
		return true;
	}

	/**
	 * Road mode ends: with confirm the laid roads are built (and paid) while the cash lasts, the
	 * others are taken away. Returns the number built.
	 */
	public static int buildPlanned(boolean confirm)
	{
		ArrayList<Road> roads;
		synchronized (planned)
		{
			roads = new ArrayList<Road>(planned);
			planned.clear();
		}
		int built = 0;
		for (Road road : roads)
		{
			if (confirm && road.build())
			{
				GameState.addUnit(road);
				built++;
			}
			else
			{
				road.freeTiles();
				road.removeFromScene();
			}
		}
		for (Road road : roads)
		{
			if (road.getState() == 1)
			{
				road.refreshNeighbours();
			}
			else
			{
				road.checkImage(true);
			}
		}
		if (built > 0)
		{
			RewardManager.roadsBuilt(built);
		}
		return built;
	}
}
