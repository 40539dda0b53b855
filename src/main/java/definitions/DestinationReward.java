package definitions;

import com.soldarix.ciabasis.R;

import objects.DestinationForPassengers;

/**
 * Reward for the number of different destinations flown to.
 */
public class DestinationReward extends RewardDefinition
{
	public static final String KEY = "DESTINATIONS_VISITED";

	public DestinationReward()
	{
		super(KEY, R.string.reward_destinations_visited, false, "destinationsVisited", R.drawable.reward,
				new long[][] { { 3, 1000, 0, 50 }, { 10, 5000, 5, 200 }, { 25, 20000, 10, 500 } });
	}

	/**
	 * A destination's first completed flight counts one more destination.
	 */
	public static void update(DestinationForPassengers destination, int completedCount)
	{
		if (completedCount == 1)
		{
			RewardDefinition.plusOne(KEY);
		}
	}
}
