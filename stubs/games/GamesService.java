package games;

/**
 * Stand-in for the games service (online leaderboard); no network. A submitted score goes
 * nowhere: the leaderboard window shows the player's own score.
 */
public class GamesService
{
	public static void submitScore(long score)
	{
	}
}
