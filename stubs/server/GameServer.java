package server;

import android.content.Context;

import engine.GameActivity;
import engine.PricePoint;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Stand-in for the game's server (the other end of managers.ApiManager); no network.
 * It holds the price points (diamond and cash packs), the sale state, the API properties,
 * the last saved game it was sent, plus the texts the notification windows ask for.
 *
 * Nothing is on sale unless a setting starts a sale: the system property "server.sale", else the
 * game-state property "server.sale", valued "type" or "type,end" where type is cash, diamonds,
 * gold, expansion, private, offerwall or item:<key> and end a yyyyMMddHHmmss time. Without an end
 * the sale runs to the end of the day. Messages and promotions come the same way from the
 * settings "server.message", "server.promotion" and "server.gamesPromotion".
 */
public class GameServer
{
	public static final String SAVED_GAME_FILE = "server_savedgame.json";

	private static String savedGame;

	/**
	 * Diamond packs; during a diamonds or private sale each pack holds twice the diamonds.
	 */
	public static ArrayList<PricePoint> getPricePointsDiamonds()
	{
		String type = getSaleType();
		long factor = "diamonds".equals(type) || "private".equals(type) ? 2 : 1;
		ArrayList<PricePoint> list = new ArrayList<PricePoint>();
		list.add(new PricePoint("diamonds_pack1", "1.99", 0, 100 * factor, 0));
		list.add(new PricePoint("diamonds_pack2", "4.99", 0, 275 * factor, 0));
		list.add(new PricePoint("diamonds_pack3", "9.99", 0, 600 * factor, 0));
		list.add(new PricePoint("diamonds_pack4", "19.99", 0, 1300 * factor, 0));
		list.add(new PricePoint("diamonds_pack5", "49.99", 0, 3500 * factor, 0));
		return list;
	}

	/**
	 * Cash packs; during a cash or private sale each pack holds twice the cash.
	 */
	public static ArrayList<PricePoint> getPricePointsCash()
	{
		String type = getSaleType();
		long factor = "cash".equals(type) || "private".equals(type) ? 2 : 1;
		ArrayList<PricePoint> list = new ArrayList<PricePoint>();
		list.add(new PricePoint("cash_pack1", "1.99", 50000 * factor, 0, 0));
		list.add(new PricePoint("cash_pack2", "4.99", 140000 * factor, 0, 0));
		list.add(new PricePoint("cash_pack3", "9.99", 300000 * factor, 0, 0));
		return list;
	}

	/**
	 * Type of the running sale (lower case; "item:<key>" keeps the key as given), or null.
	 */
	public static String getSaleType()
	{
		String[] sale = getSale();
		return sale == null ? null : sale[0];
	}

	/**
	 * End of the running sale as yyyyMMddHHmmss, or 0 when there is none.
	 */
	public static long getSaleEnd()
	{
		String[] sale = getSale();
		return sale == null ? 0 : Long.parseLong(sale[1]);
	}

	/**
	 * Object key of the item on sale (sale type item:<key>), or null.
	 */
	public static String getItemOnSale()
	{
		String type = getSaleType();
		return type != null && type.startsWith("item:") ? type.substring(5) : null;
	}

	public static String getSpecialMessage()
	{
		return setting("server.message");
	}

	public static String getPromotion()
	{
		return setting("server.promotion");
	}

	public static String getGamesPromotion()
	{
		return setting("server.gamesPromotion");
	}

	public static HashMap<String, String> getApiProperties()
	{
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("video_rewards_timespan_hours", "2");
		properties.put("video_rewards_max", "4");
		return properties;
	}

	/**
	 * Keeps the saved game; with a context it is also written to the app's files dir.
	 */
	public static synchronized void saveGame(Context context, String game)
	{
		savedGame = game;
		if (context == null) return;
		try
		{
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), SAVED_GAME_FILE));
			try
			{
				out.write(game.getBytes("UTF-8"));
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			android.util.Log.w("GameServer", "saved game not written: " + e);
		}
	}

	// {type, end} of the running sale, or null
	private static String[] getSale()
	{
		String value = setting("server.sale");
		if (value == null) return null;
		String[] parts = value.split(",");
		String type = parts[0].trim();
		if (type.length() == 0) return null;
		if (!type.startsWith("item:")) type = type.toLowerCase(Locale.US);
		String end;
		if (parts.length > 1 && parts[1].trim().length() > 0)
		{
			end = parts[1].trim();
		}
		else
		{
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			end = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(c.getTime());
		}
		if (!end.matches("\\d{14}")) return null;
		String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		if (Long.parseLong(end) <= Long.parseLong(now)) return null;
		return new String[] { type, end };
	}

	private static String setting(String name)
	{
		String value = System.getProperty(name);
		if ((value == null || value.length() == 0) && GameActivity.dcm != null)
		{
			value = GameActivity.dcm.getGameStateProperty(name);
		}
		return value == null || value.length() == 0 ? null : value;
	}
}
