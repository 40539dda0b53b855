package managers;

import android.content.Context;

import common.F;

import data.DataCollection;

import engine.GameActivity;
import engine.PricePoint;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import server.GameServer;

/**
 * The game's side of the game server (server.GameServer, a local stand-in): price points, sales,
 * API properties, saving the game and reporting purchases.
 */
public class ApiManager {
	// game-state figures sent with the saved game
	private static final String[] SAVED_PROPERTIES = { "xp", "cash", "diamonds", "gold", "fuel", "passengers",
			"touristpoints", "cargo", "bronzeMedals", "silverMedals", "goldMedals" };
	// object columns sent with the saved game
	private static final String[] SAVED_COLUMNS = { "id", "key", "state", "currentLevel", "mirrored", "gridX",
			"gridY", "profitTimeStamp" };

	/**
	 * Fetches the API properties from the server into the data manager.
	 */
	public static void check(Context context) {
		if (GameActivity.dcm == null) return;
		for (Map.Entry<String, String> property : GameServer.getApiProperties().entrySet()) {
			GameActivity.dcm.setApiProperty(property.getKey(), property.getValue());
		}
	}

	public static ArrayList<PricePoint> getPricePointsCash(Context context) {
		return GameServer.getPricePointsCash();
	}

	public static ArrayList<PricePoint> getPricePointsDiamonds(Context context) {
		return GameServer.getPricePointsDiamonds();
	}

	public static boolean isCashSale() {
		return "cash".equals(GameServer.getSaleType());
	}

	public static boolean isDiamondsSale() {
		return "diamonds".equals(GameServer.getSaleType());
	}

	public static boolean isExpansionSale() {
		return "expansion".equals(GameServer.getSaleType());
	}

	public static boolean isGoldSale() {
		return "gold".equals(GameServer.getSaleType());
	}

	public static boolean isItemOnSale(String key) {
		String item = GameServer.getItemOnSale();
		return item != null && key != null && item.equalsIgnoreCase(key);
	}

	public static boolean isOfferwallSale() {
		return "offerwall".equals(GameServer.getSaleType());
	}

	public static boolean isPrivateSale() {
		return "private".equals(GameServer.getSaleType());
	}

	/**
	 * Names the running sale (its type and end), or null; a new sale gets a new name.
	 */
	public static String getSaleId() {
		String type = GameServer.getSaleType();
		return type == null ? null : type + "," + GameServer.getSaleEnd();
	}

	/**
	 * Seconds until the running sale ends, 0 without a sale.
	 */
	public static long saleSecondsLeft() {
		long end = GameServer.getSaleEnd();
		if (end == 0) return 0;
		return Math.max(0, F.getSecondsDiff(F.getYYYYMMDDHHSS(), end));
	}

	public static String saleTimeLeft() {
		return F.timeFormat(saleSecondsLeft());
	}

	/**
	 * Sends the game (the figures and the stored objects) to the server.
	 */
	public static void saveGameToServer(Context context) {
		if (GameActivity.dcm == null) return;
		try {
			JSONObject game = new JSONObject();
			game.put("time", F.getYYYYMMDDHHSS());
			JSONObject state = new JSONObject();
			for (String property : SAVED_PROPERTIES) {
				state.put(property, GameActivity.dcm.getGameStateProperty(property, "0"));
			}
			game.put("gamestate", state);
			JSONArray objects = new JSONArray();
			if (GameActivity.dcm.objects != null) {
				for (DataCollection.Record record : GameActivity.dcm.objects.getAllRecords()) {
					JSONObject object = new JSONObject();
					for (String column : SAVED_COLUMNS) {
						object.put(column, record.getValue(column));
					}
					objects.put(object);
				}
			}
			game.put("objects", objects);
			GameServer.saveGame(context, game.toString());
		} catch (Exception e) {
			// a failed save is tried again at the next save
			F.debug(e);
		}
	}

	/**
	 * Reports the completed purchases to the server. Billing completes none here (its stand-in
	 * answers unpaid), so there is nothing to report.
	 */
	public static void sendPurchaseSuccessToServer(Context context) {
	}
}
