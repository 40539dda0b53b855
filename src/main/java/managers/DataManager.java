/*
 * Stores the player's airplanes in a SQLite-backed DataCollection, next to the object and
 * game-state data that the superclass handles, and migrates stored rows between schema versions.
 * init must run before any plane method, because it assigns the static planes collection that all
 * of them read. On a fresh save, init also seeds a starting layout, and it then deletes planes
 * that share a hangar. A plane row is tied to an object through its hangarId column.
 */
package managers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.StrictMode;

import common.F;

import data.DataCollection;
import data.Database;

import definitions.ExpansionDefinition;

import java.util.ArrayList;
import java.util.HashMap;

import objects.Hangar;

import vehicles.OwnAirplane;

public class DataManager extends DataCollectionManager {
	public static DataCollection planes;

	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version-7 step runs only when upgrading directly to 7 from an older version. It
		// shifts every object 8 cells along both grid axes and deletes rows with negative ids.
		if(oldVersion < 7 && newVersion == 7) {
			F.debug("*** UPDATING DATABASE VERSION FROM " + oldVersion + " TO " + newVersion + " ***");
			// update existing db
			if(newVersion == 7) {
				db.execSQL("UPDATE objects set gridX = CAST(gridX as integer)+8, gridY = CAST(gridY as integer)+8");
				db.execSQL("DELETE FROM objects WHERE id < 0");

				// Expansion properties are renamed from (x, y) to (x+1, y+1), with both indexes
				// walking downward so that no name moves twice. Going upward, (0,0) would become
				// (1,1) and then move again to (2,2) when (1,1) was processed.
				for(int x = 6; x >= 0; x--) {
					for(int y = 7; y >= 0; y--) {
						db.execSQL("UPDATE gamestate SET property = '" + ExpansionDefinition.toGameStatePropertyName(x+1, y+1) + "' WHERE property = '" + ExpansionDefinition.toGameStatePropertyName(x, y) + "'");
					}
				}
			}
		}
		
		// This step depends only on newVersion and converts gold into diamonds. A missing or
		// non-numeric value reads as 0. Example: gold 5 and diamonds 3 end as diamonds 8 and gold
		// 0, while gold 0 changes nothing.
		if(newVersion == 11) {
			int gold = 0;
			int diamonds = 0;
			Cursor rs = null;
			rs = db.rawQuery("SELECT value FROM gamestate WHERE property = 'gold'", null);
			if(rs != null) {
				if(rs.moveToFirst()) {	
					gold = F.toInt(rs.getString(0), 0);				
				}
				rs.close();
			}	
			rs = db.rawQuery("SELECT value FROM gamestate WHERE property = 'diamonds'", null);
			if(rs != null) {
				if(rs.moveToFirst()) {
					diamonds = F.toInt(rs.getString(0), 0);				
				}
				rs.close();
			}
			
			if(gold > 0) {
				F.debug("ADDING " + gold + " DIAMONDS (" + diamonds + " >> " + (diamonds + gold) + ")");
				db.execSQL("UPDATE gamestate SET value = '" + (diamonds + gold) + "' where property = 'diamonds'");
				db.execSQL("UPDATE gamestate SET value = '0' where property = 'gold'");
			}
		}
	}

	@Override
	public void init(Context context) {
		super.init(context);
			
		StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
		
		// Disk reads and writes are allowed only while the planes table is opened and the starting
		// data is written. The caller's policy is restored afterwards.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(old).permitDiskWrites().permitDiskReads().build());
		// Every column except id is TEXT, so hangarId and the counters are stored and compared as
		// strings.
		planes = DataCollection.fromSqLite(
				"planes", "id" ,
				"CREATE TABLE IF NOT EXISTS planes\t\t\t\n" +
				"(\t\t\t\t\t\t\t\t\t\t\t\n" +
				"\t  id INTEGER PRIMARY KEY\t\t\t\t\n" +
				"\t, key TEXT\t\t\t\t\t\t\t\t\n" +
				"\t, departureTimeStamp TEXT\t\t\t\t\n" +
				"\t, arrivalTimeStamp TEXT\t\t\t\t\t\n" +
				"\t, repairTimeStamp TEXT\t\t\t\t\t\n" +
				"\t, destination TEXT\t\t\t\t\t\t\n" +
				"\t, flightCounter TEXT\t\t\t\t\t\n" +
				"\t, totalFlightMinutes TEXT\t\t\t\t\n" +
				"\t, flightMinutesSinceLastRepair TEXT\t\t\n" +
				"\t, repairCounter TEXT\t\t\t\t\t\n" +
				"\t, hangarId TEXT\t\t\t\t\t\t\t\n" +
				")"
		);
		
		// A save with no xp, cash or gold property counts as new. The seeded plane's hangarId '1'
		// points at the hangar1 row, which has id 1.
		if(getGameStateProperty("xp") == null && getGameStateProperty("cash") == null && getGameStateProperty("gold") == null) {
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ( '5','road','3','39','40');");
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ( '6','road','3','39','41');");
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ( '7','road','3','39','42');");
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ( '8','road','3','39','43');");
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ( '9','road','3','39','44');");
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ('10','road','3','39','45');");
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ('11','road','3','39','46');");
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ('12','road','3','39','47');");
			
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ('13','road','3','36','40');");
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ('14','road','3','36','41');");
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ('15','road','3','36','42');");
			
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ('16','road','3','37','42');");
			Database.instance.exec("INSERT INTO objects (id,key,state,gridX,gridY) VALUES ('17','road','3','38','42');");
			
			Database.instance.exec("INSERT INTO objects (id,key,state,currentLevel,mirrored,gridX,gridY) VALUES ('1','hangar1','3','0','0','51','45');");
			Database.instance.exec("INSERT INTO objects (id,key,state,currentLevel,mirrored,gridX,gridY,profitTimeStamp) VALUES ('2','bigpark','3','0','0','33','40','" + F.getYYYYMMDDHHSS(60 * 2) + "');");
			Database.instance.exec("INSERT INTO objects (id,key,state,currentLevel,mirrored,gridX,gridY) VALUES ('3','fueldepot','3','0','0','48','40');");
			Database.instance.exec("INSERT INTO objects (id,key,state,currentLevel,mirrored,gridX,gridY) VALUES ('4','resort1','3','0','0','37','40');");
			Database.instance.exec("INSERT INTO objects (id,key,state,currentLevel,mirrored,gridX,gridY) VALUES ('18','terminal','3','0','0','48','44');");
			Database.instance.exec("INSERT INTO objects (id,key,state,currentLevel,mirrored,gridX,gridY) VALUES ('19','traffictower','3','0','1','48','47');");
			Database.instance.exec("INSERT INTO planes (id,key,arrivalTimeStamp,destination,hangarId) VALUES ('1','plane1','" + F.getYYYYMMDDHHSS(60 * 4) + "','rome','1');");
			
			// Rows inserted through raw SQL bypass the collections, so the caches of both are
			// collected again.
			planes.collectCache();
			objects.collectCache();
		}
		
		StrictMode.setThreadPolicy(old);
		
		// Cleanup: of the planes that share a hangar, the first is kept and the others removed
		ArrayList<DataCollection.Record> duplicates = new ArrayList<DataCollection.Record>();
		ArrayList<DataCollection.Record> records = planes.getAllRecords();
		// For each plane, every other plane with the same non-null hangarId is marked, unless
		// either plane is already marked. Trace: A and B are in hangar 1 and C is in hangar 2. A
		// marks B, B is skipped because it is marked, and C matches nothing, so only B is deleted.
		for(DataCollection.Record record1 : records) {
			String hangarId = record1.getValue("hangarId");
			for(DataCollection.Record record2 : records) {
				if(!duplicates.contains(record1) && !duplicates.contains(record2) && !record2.getId().equals(record1.getId()) && record2.getValue("hangarId") != null && record2.getValue("hangarId").equals(hangarId)) {
					duplicates.add(record2);
				}
			}
		}
		
		for(DataCollection.Record record : duplicates) {
			planes.delete(record.getId());
		}
		
		records.clear();
		duplicates.clear();
	}
	
	public ArrayList<DataCollection.Record> getPlanes() {
		return planes.getAllRecords();
	}
	
	/**
	 * Scans all planes and compares each hangarId text with the hangar's id. When several planes
	 * match, the last one in list order wins. Returns null when no plane matches, or when the
	 * matching id does not parse.
	 */
	public Integer getAirplaneIdByHangar(Hangar hangar) {
		if(hangar == null || hangar.getId() == null) return null;
		Integer airplaneId = null;
		ArrayList<DataCollection.Record> records = planes.getAllRecords();
		for(DataCollection.Record record : records) {
			if(record != null && record.getValue("hangarId") != null && record.getValue("hangarId").equals(String.valueOf(hangar.getId()))) {
				airplaneId = F.toInt(record.getId(), null);
			}
		}
		records.clear();
		return airplaneId;
	}
	
	/**
	 * Writes the given columns as that plane's row, keyed by the id as a string.
	 */
	public void saveAirplane(int id, HashMap<String, String> props) {
		DataCollection.Record record = new DataCollection.Record(String.valueOf(id), props);
		planes.update(record);
	}

	public void removeAirplane(OwnAirplane plane) {
		if(plane == null || plane.getId() == null) return;
		planes.delete(String.valueOf(plane.getId()));
	}

	@Override
	public void truncateAllData() {
		super.truncateAllData();
		planes.truncateData();
	}
}
