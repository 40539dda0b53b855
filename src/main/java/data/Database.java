package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import managers.DataCollectionManager;

/**
 * The game's SQLite file. Opening an older file runs the manager's upgrade once per version step.
 */
public class Database extends SQLiteOpenHelper {
	public static final String NAME = "game.db";
	public static final int VERSION = 11;

	public static final String CREATE_OBJECTS =
		"CREATE TABLE IF NOT EXISTS objects (id INTEGER PRIMARY KEY, key TEXT, state TEXT, currentLevel TEXT, mirrored TEXT, " +
		"gridX TEXT, gridY TEXT, profitTimeStamp TEXT, constructionTimeStamp TEXT, upgradeTimeStamp TEXT, demolishTimeStamp TEXT)";
	public static final String CREATE_GAMESTATE =
		"CREATE TABLE IF NOT EXISTS gamestate (property TEXT PRIMARY KEY, value TEXT)";
	public static final String CREATE_MESSAGES =
		"CREATE TABLE IF NOT EXISTS messages (id INTEGER PRIMARY KEY, fbid TEXT, name TEXT, message TEXT, timeStamp TEXT, isRead TEXT)";
	public static final String CREATE_GIFTS =
		"CREATE TABLE IF NOT EXISTS gifts (id INTEGER PRIMARY KEY, fbid TEXT, name TEXT, gift TEXT, amount TEXT, timeStamp TEXT, isClaimed TEXT)";

	public static Database instance;

	// The manager whose upgrade() runs when an older file is opened (set by its init).
	public DataCollectionManager manager;

	private Context context;

	private Database(Context context) {
		super(context, NAME, null, VERSION);
		this.context = context;
	}

	// A new helper is made for a new application context only.
	public static void setContext(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != appContext) {
			instance = new Database(appContext);
		}
	}

	public void exec(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_OBJECTS);
		db.execSQL(CREATE_GAMESTATE);
		db.execSQL(CREATE_MESSAGES);
		db.execSQL(CREATE_GIFTS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (manager == null) return;
		// One step at a time, so every step of the manager's upgrade sees its own target version.
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			manager.upgrade(db, version - 1, version);
		}
	}
}
