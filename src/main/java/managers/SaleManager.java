package managers;

import engine.GameActivity;

/**
 * Follows the server's sale for the push notifications: which sale runs and whether its
 * notification was shown (once per sale, kept in game state).
 */
public class SaleManager {
	private static final String NOTIFICATION_SHOWN = "saleNotificationShown";

	private static boolean cashSale = false;
	private static boolean goldSale = false;
	private static String saleId = null;

	public static synchronized void checkForSale() {
		cashSale = ApiManager.isCashSale();
		goldSale = ApiManager.isGoldSale();
		saleId = ApiManager.getSaleId();
	}

	public static boolean isCashSale() {
		return cashSale;
	}

	public static boolean isGoldSale() {
		return goldSale;
	}

	public static synchronized boolean isNotificationShown() {
		if (saleId == null || GameActivity.dcm == null) return false;
		return saleId.equals(GameActivity.dcm.getGameStateProperty(NOTIFICATION_SHOWN));
	}

	public static synchronized void onNotificationShow() {
		if (saleId != null && GameActivity.dcm != null) GameActivity.dcm.setGameStateProperty(NOTIFICATION_SHOWN, saleId);
	}
}
