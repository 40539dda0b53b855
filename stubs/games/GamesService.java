package games;

import java.util.ArrayList;

/**
 * Stand-in for the games service (online leaderboard); no network.
 * It keeps the scores submitted on this machine while the program runs.
 */
public class GamesService
{
	private static final ArrayList<Long> scores = new ArrayList<Long>();

	public static synchronized void submitScore(long score)
	{
		scores.add(score);
	}
}
