package gui;

import com.soldarix.ciabasis.R;

import game.Game;

import managers.WindowManager;

import server.GameServer;

/**
 * A SparkSoc promotion from the game server, shown once per text (game state "sparkSocPromoShown").
 */
public class SparkSocPromo extends SpecialNotification
{
	private static final String SHOWN = "sparkSocPromoShown";

	private SparkSocPromo() { super(R.drawable.reward, R.string.sparksoc_promo_title); }

	public static boolean check()
	{
		return !Game.disableSparkSocFeatures() && !WindowManager.isAnyWindowVisible() && check(new SparkSocPromo(), SHOWN, GameServer.getPromotion());
	}

	public static void close()
	{
		close(SparkSocPromo.class);
	}

	public static boolean isOpen()
	{
		return isOpen(SparkSocPromo.class);
	}
}
