package gui;

import com.soldarix.ciabasis.R;

import game.Game;

import managers.WindowManager;

import server.GameServer;

/**
 * The maker's other games, when the game server presents them; shown once per text (game state
 * "sparkSocGamesShown").
 */
public class SparkSocGames extends SpecialNotification
{
	private static final String SHOWN = "sparkSocGamesShown";

	private SparkSocGames() { super(R.drawable.reward, R.string.sparksoc_games_title); }

	public static boolean check()
	{
		return !Game.disableSparkSocFeatures() && !WindowManager.isAnyWindowVisible() && check(new SparkSocGames(), SHOWN, GameServer.getGamesPromotion());
	}

	public static void close()
	{
		close(SparkSocGames.class);
	}

	public static boolean isOpen()
	{
		return isOpen(SparkSocGames.class);
	}
}
