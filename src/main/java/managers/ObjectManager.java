/*
 * Maps a stored object record to the unit class for its key, and answers catalogue questions about
 * keys. getObject tries its key tests in a fixed order, builds the unit, then loads the record
 * into it. The is and exists helpers combine the key lists in GridObject with catalogue entries
 * read through GameActivity.dcm. The picture and detail helpers build on those tests, reading
 * pictures through ResourceManager and text from the app's string resources.
 */
package managers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.soldarix.ciabasis.R;

import common.F;

import data.DataCollection;

import definitions.ObjectDefinition;

import engine.GameActivity;

import game.GameState;

import objects.Accomodation;
import objects.Attraction;
import objects.CargoFacility;
import objects.Decoration;
import objects.FuelDepot;
import objects.GridObject;
import objects.Hangar;
import objects.House;
import objects.RepairFacility;
import objects.Road;
import objects.Runway;
import objects.StaticUnit;
import objects.Terminal;
import objects.TrafficTower;
import objects.TreasureChest;

/**
 * Builds the units from their records and answers questions about object keys from the catalogue.
 */
public class ObjectManager {

	/**
	 * A new unit of the class that belongs to the record's key, loaded from the record.
	 */
	public static StaticUnit getObject(int state, DataCollection.Record record) {
		// A record without a key yields null rather than a unit.
		String key = record.getValue("key");
		if (key == null) return null;
		// The record's own id is preferred over its "id" column.
		Integer id = F.toInt(record.getId() != null ? record.getId() : record.getValue("id"), null);

		StaticUnit unit;
		// The first matching test wins, so the order decides for a key that fits several tests.
		// For example, a key in one of the lists that also starts with the hangar prefix becomes
		// that list's class, because the exact and list tests come before the prefix tests.
		if (key.equals(Road.KEY)) {
			// Road takes a plain int, so a missing id becomes 0.
			unit = new Road(id != null ? id : 0);
		} else if (key.equals(TreasureChest.KEY)) {
			unit = new TreasureChest(id, state);
		} else if (isAccomodation(key)) {
			unit = new Accomodation(id, key, state);
		} else if (isAttraction(key)) {
			unit = new Attraction(id, key, state);
		} else if (isHouse(key)) {
			unit = new House(id, key, state);
		} else if (contains(GridObject.DECORATION, key)) {
			unit = new Decoration(id, key, state);
		} else if (key.equals(Terminal.KEY)) {
			unit = new Terminal(id, key, state);
		} else if (key.equals(TrafficTower.KEY)) {
			unit = new TrafficTower(id, key, state);
		} else if (key.startsWith(Hangar.KEY)) {
			unit = new Hangar(id, key, state);
		} else if (key.startsWith(Runway.KEY)) {
			unit = new Runway(id, key, state);
		} else if (key.equals(CargoFacility.KEY)) {
			unit = new CargoFacility(id, key, state);
		} else if (key.startsWith("fuel")) {
			// fueldepot, fuelpump, fuelsilo
			unit = new FuelDepot(id, key, state);
		} else if (key.equals(RepairFacility.KEY)) {
			unit = new RepairFacility(id, key, state);
		} else {
			// landmarks and the rest
			unit = new GridObject(id, key, state);
		}
		unit.loadFromRecord(record);
		return unit;
	}

	private static boolean contains(String[] keys, String key) {
		for (String k : keys) {
			if (k.equals(key)) return true;
		}
		return false;
	}

	private static String property(String key, String name) {
		// GameActivity.dcm must be set, with its catalogue loaded by DataCollectionManager.init,
		// before any helper that uses this runs.
		return GameActivity.dcm.getObjectProperty(key, name);
	}

	public static boolean isAccomodation(String key) {
		return contains(GridObject.ACCOMODATION, key);
	}

	public static boolean isAttraction(String key) {
		return contains(GridObject.ATTRACTION, key);
	}

	public static boolean isHouse(String key) {
		return contains(GridObject.HOUSE, key);
	}

	public static boolean isLandmark(String key) {
		return contains(GridObject.LANDMARK, key);
	}

	public static boolean isAirplane(String key) {
		return contains(GridObject.AIRPLANE, key);
	}

	// Passenger destinations are the catalogue keys with a flight time.
	public static boolean isDestination(String key) {
		// Airplanes are excluded even when their catalogue row has a flight time.
		return key != null && !isAirplane(key) && property(key, "flightTimeSeconds") != null;
	}

	// A building or airplane of the catalogue.
	public static boolean exists(String key) {
		// Airplanes qualify by list membership alone; other keys need a blocksX entry in the
		// catalogue.
		return key != null && (isAirplane(key) || property(key, "blocksX") != null);
	}

	public static boolean isAvailableForSale(String key) {
		return exists(key);
	}

	public static boolean isLocked(String key) {
		// Locked while the unlock level is above the player's level: unlockLevel 5 is locked at
		// level 3, but not at level 5.
		return F.toInt(ObjectDefinition.getProperty(key, "unlockLevel"), 0) > GameState.getLevel();
	}

	public static int bronzeMedalsNeededToBuild(String key) {
		return F.toInt(property(key, "bronzeMedals"), 0);
	}

	public static int silverMedalsNeededToBuild(String key) {
		return F.toInt(property(key, "silverMedals"), 0);
	}

	public static int goldMedalsNeededToBuild(String key) {
		return F.toInt(property(key, "goldMedals"), 0);
	}

	// Keys with a "maxCount" cost "diamondsWhenMaxReached" once that many are built.
	public static boolean maximumFacilitiesReached(String key) {
		int max = F.toInt(property(key, "maxCount"), 0);
		// A maxCount of 0 turns the limit off; with maxCount 2, this becomes true once two of
		// these facilities are built.
		return max > 0 && GameState.countFacilities(key) >= max;
	}

	public static long getDiamondsCostWhenMaximumReached(String key) {
		return F.toLong(property(key, "diamondsWhenMaxReached"), 0);
	}

	// One picture per key: images/objects/<key>.png (level, skin and kind are not told apart).
	public static String getImageFileName(String key, Integer level, Integer upgradeIndex, Integer skinChoice, boolean imagePreview, boolean icon) {
		return "images/objects/" + key + ".png";
	}

	private static String getPreviewPath(String key) {
		// Destinations take their picture from a separate folder; all other keys use the object
		// picture.
		if (isDestination(key)) return "images/destinations/" + key + ".png";
		return getImageFileName(key, 0, null, null, true, false);
	}

	public static Bitmap getBitmapUnscaled(String key, int upgradeLevel) {
		return ResourceManager.getBitmapUnscaled(getImageFileName(key, upgradeLevel, null, null, false, false));
	}

	// A new bitmap each call (the caller may recycle it).
	public static Bitmap getAlphaBitmapUnscaled(String key, int upgradeLevel) {
		return getBitmapUnscaled(key, upgradeLevel);
	}

	public static Bitmap getBitmapSkipCache(String key) {
		return ResourceManager.getBitmapUnscaled(getPreviewPath(key));
	}

	public static Bitmap getPreviewBitmap(String key) {
		return ResourceManager.getBitmapUnscaled(getPreviewPath(key));
	}

	public static Bitmap getGrayPreviewBitmap(String key) {
		Bitmap preview = getPreviewBitmap(key);
		if (preview == null) return null;
		// The gray copy is a new bitmap of the same size, and the preview itself is only read.
		Bitmap gray = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns every pixel into its gray value while keeping alpha.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(preview, 0, 0, paint);
		return gray;
	}

	// Price, building time, size and what it yields, one per line.
	public static String getConstructionDetails(String key) {
		Resources res = GameActivity.instance.getResources();
		StringBuilder details = new StringBuilder();

		long diamonds = F.toLong(ObjectDefinition.getProperty(key, "constructionDiamonds"), 0);
		long cash = F.toLong(ObjectDefinition.getProperty(key, "constructionCash"), 0);
		// A positive diamond price is shown instead of cash; otherwise the cash price is shown,
		// even when it is 0.
		if (diamonds > 0) {
			details.append(res.getString(R.string.details_cost, F.numberFormat(diamonds, false) + " " + res.getString(R.string.diamonds)));
		} else {
			details.append(res.getString(R.string.details_cost, F.numberFormat(cash, false) + " " + res.getString(R.string.cash)));
		}

		// Airplanes get only the price and capacity lines, then return here.
		if (isAirplane(key)) {
			int passengers = F.toInt(property(key, "passengers"), 0);
			int cargo = F.toInt(property(key, "cargo"), 0);
			// Passengers are shown when positive, otherwise the cargo figure, so a plane never
			// shows both.
			details.append("\n").append(res.getString(R.string.details_capacity, passengers > 0
					? F.numberFormat(passengers, false) + " " + res.getString(R.string.passengers)
					: F.numberFormat(cargo, false) + " " + res.getString(R.string.details_cargo)));
			return details.toString();
		}

		long time = F.toLong(ObjectDefinition.getProperty(key, "constructionTime"), 0);
		details.append("\n").append(res.getString(R.string.details_build_time, F.timeFormat(time)));
		details.append("\n").append(res.getString(R.string.details_size, F.toInt(property(key, "blocksX"), 1), F.toInt(property(key, "blocksY"), 1)));

		long profitTime = F.toLong(property(key, "profitTime"), 0);
		String profit = null;
		// Accomodation keys yield cash, houses passengers and attractions tourist points; any
		// other kind leaves profit null and gets no profit line.
		if (isAccomodation(key)) {
			profit = F.numberFormat(F.toLong(property(key, "profitCash"), 0), false) + " " + res.getString(R.string.cash);
		} else if (isHouse(key)) {
			profit = F.numberFormat(F.toLong(property(key, "profitPoints"), 0), false) + " " + res.getString(R.string.passengers);
		} else if (isAttraction(key)) {
			profit = F.numberFormat(F.toLong(property(key, "profitPoints"), 0), false) + " " + res.getString(R.string.tourist_points);
		}
		// The profit line also needs a positive profitTime; for example, a house with profitTime 0
		// shows none.
		if (profit != null && profitTime > 0) {
			details.append("\n").append(res.getString(R.string.details_profit, profit, F.timeFormat(profitTime)));
		}
		return details.toString();
	}
}
