package managers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import common.F;

import data.DataCollection;
import data.Database;

import interfaces.Buildable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import objects.StaticUnit;

/**
 * The stored game: placed objects, game-state properties, received social messages and gifts,
 * and the object catalogue (assets/data/objects.txt).
 */
public class DataCollectionManager {
	public static final String CATALOGUE = "data/objects.txt";

	// table objects (id, key, state, currentLevel, mirrored, gridX, gridY, profitTimeStamp, ...)
	public DataCollection objects;
	// table gamestate (property, value)
	public DataCollection gamestate;
	// tables of the push messages and gifts (see Database.CREATE_MESSAGES / CREATE_GIFTS)
	public DataCollection messages;
	public DataCollection gifts;

	// key -> property -> value, in file order
	private static LinkedHashMap<String, HashMap<String, String>> catalogue;

	public void init(Context context) {
		Database.setContext(context);
		Database.instance.manager = this;
		ResourceManager.setContext(context);
		loadCatalogue(context);

		objects = DataCollection.fromSqLite("objects", "id", Database.CREATE_OBJECTS);
		gamestate = DataCollection.fromSqLite("gamestate", "property", Database.CREATE_GAMESTATE);
		messages = DataCollection.fromSqLite("messages", "id", Database.CREATE_MESSAGES);
		gifts = DataCollection.fromSqLite("gifts", "id", Database.CREATE_GIFTS);
	}

	// Rows are "key<TAB>property=value<TAB>...", lines starting with # are comments.
	private static synchronized void loadCatalogue(Context context) {
		if (catalogue != null) return;
		LinkedHashMap<String, HashMap<String, String>> rows = new LinkedHashMap<String, HashMap<String, String>>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CATALOGUE), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) continue;
					String[] fields = line.split("\t");
					HashMap<String, String> properties = new HashMap<String, String>();
					for (int i = 1; i < fields.length; i++) {
						int split = fields[i].indexOf('=');
						if (split > 0) {
							properties.put(fields[i].substring(0, split).trim(), fields[i].substring(split + 1).trim());
						}
					}
					rows.put(fields[0].trim(), properties);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			F.debug(e);
		}
		catalogue = rows;
	}

	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void truncateAllData() {
		objects.truncateData();
		gamestate.truncateData();
		messages.truncateData();
		gifts.truncateData();
	}

	// Null when unset.
	public String getGameStateProperty(String property) {
		DataCollection.Record record = gamestate.get(property);
		return record != null ? record.getValue("value") : null;
	}

	public String getGameStateProperty(String property, String defaultValue) {
		String value = getGameStateProperty(property);
		return value != null ? value : defaultValue;
	}

	// Stored as text; null removes the property.
	public void setGameStateProperty(String property, Object value) {
		if (value == null) {
			gamestate.delete(property);
			return;
		}
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("value", String.valueOf(value));
		gamestate.update(new DataCollection.Record(property, values));
	}

	// API properties of the game server (copied in by ApiManager.check), kept in the game state.
	public String getApiProperty(String property) {
		return getGameStateProperty("api_" + property);
	}

	public void setApiProperty(String property, String value) {
		setGameStateProperty("api_" + property, value);
	}

	public String getObjectProperty(String objectKey, String property) {
		if (catalogue == null || objectKey == null) return null;
		HashMap<String, String> properties = catalogue.get(objectKey);
		return properties != null ? properties.get(property) : null;
	}

	// A new list of the catalogue keys that have the property, in file order.
	public ArrayList<String> getKeysWithProperty(String property) {
		ArrayList<String> keys = new ArrayList<String>();
		if (catalogue == null) return keys;
		for (Map.Entry<String, HashMap<String, String>> row : catalogue.entrySet()) {
			String value = row.getValue().get(property);
			if (value != null && !value.equals("")) {
				keys.add(row.getKey());
			}
		}
		return keys;
	}

	public void removeObject(Buildable object) {
		if (object instanceof StaticUnit && ((StaticUnit) object).getId() != null) {
			objects.delete(String.valueOf(((StaticUnit) object).getId()));
		}
	}

	// A push message (extras fbid, name, message); true when stored.
	public boolean storeMessage(Bundle extras) {
		if (extras == null || extras.getString("message") == null) return false;
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("fbid", extras.getString("fbid"));
		values.put("name", extras.getString("name"));
		values.put("message", extras.getString("message"));
		values.put("timeStamp", String.valueOf(F.getYYYYMMDDHHSS()));
		values.put("isRead", "0");
		messages.update(new DataCollection.Record(null, values));
		return true;
	}

	// A gift (extras fbid, name, gift, amount); true when stored.
	public boolean storeGift(Bundle extras) {
		if (extras == null || extras.getString("gift") == null) return false;
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("fbid", extras.getString("fbid"));
		values.put("name", extras.getString("name"));
		values.put("gift", extras.getString("gift"));
		values.put("amount", extras.getString("amount"));
		values.put("timeStamp", String.valueOf(F.getYYYYMMDDHHSS()));
		values.put("isClaimed", "0");
		gifts.update(new DataCollection.Record(null, values));
		return true;
	}
}
