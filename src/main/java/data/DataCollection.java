package data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One table of the database with a cached copy of its rows, keyed by the id column.
 */
public class DataCollection {

	/**
	 * One row: its id and its column values as text.
	 */
	public static class Record {
		private String id;
		private HashMap<String, String> values;

		public Record() {
			this(null, null);
		}

		public Record(String id, HashMap<String, String> values) {
			this.id = id;
			this.values = values != null ? new HashMap<String, String>(values) : new HashMap<String, String>();
		}

		public String getId() {
			return id;
		}

		public String getValue(String name) {
			return values.get(name);
		}

		public void setValue(String name, String value) {
			values.put(name, value);
		}
	}

	private String table;
	private String idColumn;
	private HashSet<String> columns = new HashSet<String>();
	private LinkedHashMap<String, Record> cache = new LinkedHashMap<String, Record>();

	private DataCollection(String table, String idColumn) {
		this.table = table;
		this.idColumn = idColumn;
	}

	// Creates the table when it is missing and reads its rows.
	public static DataCollection fromSqLite(String table, String idColumn, String createTableSql) {
		Database.instance.exec(createTableSql);
		DataCollection collection = new DataCollection(table, idColumn);
		collection.collectCache();
		return collection;
	}

	private SQLiteDatabase db() {
		return Database.instance.getWritableDatabase();
	}

	// Reads all rows again (after raw SQL changed the table).
	public synchronized void collectCache() {
		cache.clear();
		columns.clear();
		// The columns are named in the query: a cached "SELECT *" keeps the columns it had before
		// an ALTER TABLE.
		ArrayList<String> names = new ArrayList<String>();
		Cursor info = db().rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (info.moveToNext()) {
				names.add(info.getString(info.getColumnIndex("name")));
			}
		} finally {
			info.close();
		}
		columns.addAll(names);
		StringBuilder select = new StringBuilder();
		for (String name : names) {
			select.append(select.length() == 0 ? "" : ", ").append('"').append(name).append('"');
		}
		Cursor cursor = db().rawQuery("SELECT " + select + " FROM " + table, null);
		try {
			while (cursor.moveToNext()) {
				HashMap<String, String> values = new HashMap<String, String>();
				for (int i = 0; i < names.size(); i++) {
					values.put(names.get(i), cursor.getString(i));
				}
				String id = values.get(idColumn);
				cache.put(id, new Record(id, values));
			}
		} finally {
			cursor.close();
		}
	}

	public synchronized Record get(String id) {
		return cache.get(id);
	}

	// A new list; the caller may change it.
	public synchronized ArrayList<Record> getAllRecords() {
		return new ArrayList<Record>(cache.values());
	}

	/**
	 * Insert or replace. A record without id is inserted with a new id, which the record then
	 * carries (getId()). Values of columns the table lacks add the column first.
	 */
	public synchronized void update(Record record) {
		ContentValues contentValues = new ContentValues();
		for (Map.Entry<String, String> entry : record.values.entrySet()) {
			String column = entry.getKey();
			if (column == null || column.equals(idColumn)) continue;
			if (!columns.contains(column)) {
				db().execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column.replace("\"", "") + "\" TEXT");
				columns.add(column);
			}
			contentValues.put(column, entry.getValue());
		}
		if (record.id != null) {
			contentValues.put(idColumn, record.id);
		}
		long rowId = db().insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		if (record.id == null && rowId != -1) {
			record.id = String.valueOf(rowId);
		}
		if (record.id != null) {
			record.values.put(idColumn, record.id);
			cache.put(record.id, new Record(record.id, record.values));
		}
	}

	public synchronized void delete(String id) {
		if (id == null) return;
		db().delete(table, idColumn + " = ?", new String[] { id });
		cache.remove(id);
	}

	public synchronized void truncateData() {
		db().delete(table, null, null);
		cache.clear();
	}
}
