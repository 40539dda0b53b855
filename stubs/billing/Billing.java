package billing;

import android.content.Context;

/**
 * Stand-in for the app store's billing service (in-app purchases); no network, no store.
 * Every purchase answers unpaid: nothing is bought and nothing is credited.
 */
public class Billing
{
	/**
	 * Returns whether the purchase of the product completed: never.
	 */
	public static boolean purchase(Context context, String productName)
	{
		return false;
	}
}
