package engine;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.View;

import common.F;

import managers.DataCollectionManager;

/**
 * Base activity of the game: the game-wide statics, the interaction mode and the store calls.
 */
public class SSActivity extends Activity
{
	/** What a tap or drag on the island does. */
	public enum Mode
	{
		DEFAULT,
		BUILD_TRACK,
		DESTROY,
		RELOCATE,
		SHARE
	}

	/** How the island is rendered. */
	public enum ViewType
	{
		DEFAULT,
		SURFACES
	}

	/** The store the game is published in. */
	public enum Platform
	{
		GOOGLE_PLAY,
		SFR
	}

	/** The running activity. */
	public static SSActivity instance;

	public static DataCollectionManager dcm;

	/** The running game, as the units see it. */
	public static interfaces.Game currentGame;

	protected static boolean loadingscreenVisible = true;

	private Mode mode = Mode.DEFAULT;

	/**
	 * The monotonic game clock (milliseconds since boot, sleep not counted).
	 */
	public static long getTimePassedMillis()
	{
		return SystemClock.uptimeMillis();
	}

	public static boolean isLoadingscreenVisible()
	{
		return loadingscreenVisible;
	}

	public static boolean isTablet()
	{
		if (instance == null)
		{
			return false;
		}
		int size = instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The string resource with this name; "" when there is none.
	 */
	public static String string(String name)
	{
		if (instance == null || name == null)
		{
			return "";
		}
		int id = instance.getResources().getIdentifier(name, "string", instance.getPackageName());
		if (id == 0)
		{
			F.debug("No string resource named " + name);
			return "";
		}
		return instance.getResources().getString(id);
	}

	public static void trackClickEvent(String label)
	{
		F.debug("track click: " + label);
	}

	public static void trackPageview(String page)
	{
		F.debug("track page view: " + page);
	}

	public View inflate(int layoutResId)
	{
		return getLayoutInflater().inflate(layoutResId, null);
	}

	/**
	 * Asks the store to sell the product; the billing stand-in completes nothing.
	 */
	public void purchase(PricePoint pricePoint)
	{
		boolean purchased = billing.Billing.purchase(this, pricePoint.name);
		F.debug("purchase " + pricePoint.name + ": " + purchased);
	}

	public String getLocalPrice(PricePoint pricePoint)
	{
		return pricePoint.euroPrice;
	}

	public void killApp()
	{
		finish();
	}

	public Mode getMode()
	{
		return mode;
	}

	public void setMode(Mode mode)
	{
		this.mode = mode;
	}

	public ViewType getViewType()
	{
		return ViewType.DEFAULT;
	}
}
