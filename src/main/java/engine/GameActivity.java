package engine;

import common.F;

/**
 * The game activity: the size of the island's background and the analytics calls (they only log).
 */
public class GameActivity extends SSActivity
{
	/** Size of the scene (the island's background) in scene pixels. */
	private static final int BACKGROUND_WIDTH = 3840;
	private static final int BACKGROUND_HEIGHT = 2240;

	public static int getBackgroundTotalWidth()
	{
		return BACKGROUND_WIDTH;
	}

	public static int getBackgroundTotalHeight()
	{
		return BACKGROUND_HEIGHT;
	}

	public static void trackCashEvent(String label, long cash)
	{
		F.debug("track cash: " + label + " " + cash);
	}

	public static void trackCashProfitEvent(String label, long cash)
	{
		F.debug("track cash profit: " + label + " " + cash);
	}

	public static void trackDiamondsEvent(String label, long diamonds)
	{
		F.debug("track diamonds: " + label + " " + diamonds);
	}

	public static void trackGameEvent(String category, String label)
	{
		F.debug("track game event: " + category + " / " + label);
	}

	public static void trackGoldEvent(String label, long gold)
	{
		F.debug("track gold: " + label + " " + gold);
	}

	public static void trackXpProfitEvent(String label, long xp)
	{
		F.debug("track xp profit: " + label + " " + xp);
	}
}
