/*
 * Looks up object properties in the game data store. Outside safe mode it overrides some of them:
 * display names, fuel depot prices that rise with the count already built, sale discounts, a
 * diamond markup and short early build times. The four public property getters only choose the
 * safe-mode and multiplier flags.
 */
package definitions;

import common.F;

import engine.GameActivity;

import game.Game;
import game.GameState;

import gui.Tutorial;

import java.util.ArrayList;

import managers.ApiManager;
import managers.ObjectManager;

public class ObjectDefinition {

	public static ArrayList<String> getKeysWithPropertyName(String propertyName) {
		return GameActivity.dcm.getKeysWithProperty(propertyName);
	}

	public static String getProperty(String objectName, String propertyName) {
		return getProperty(objectName, propertyName, false);
	}

	public static String getPropertySafe(String objectName, String propertyName) {
		return getProperty(objectName, propertyName, true);
	}

	public static String getPropertySafeWithoutMultiplier(String objectName, String propertyName) {
		// Safe mode bypasses the multiplier logic, so this returns the same raw value as
		// getPropertySafe.
		return getProperty(objectName, propertyName, true, false);
	}

	public static String getPropertyWithoutMultiplier(String objectName, String propertyName) {
		return getProperty(objectName, propertyName, false, false);
	}

	private static String getProperty(String objectName, String propertyName, boolean safeMode) {
		return getProperty(objectName, propertyName, safeMode, true);
	}

	private static String getProperty(String objectName, String propertyName, boolean safeMode, boolean applyMultiplier) {
		String result;
		if (objectName == null) {
			result = "";
		} else if (safeMode) {
			result = GameActivity.dcm.getObjectProperty(objectName, propertyName);
		} else {
			if (propertyName.equals("name")) {
				if (ObjectManager.isAirplane(objectName)) {
					result = "";
				} else {
					// hotel_resort_1 maps to resort1 and any other hotel_resort name maps to
					// hotel1, before a non-empty stringReference replaces the name again.
					if (objectName.equals("hotel_resort_1")) {
						objectName = "resort1";
					} else if (objectName.startsWith("hotel_resort")) {
						objectName = "hotel1";
					}
					String ref = Game.dcm.getObjectProperty(objectName, "stringReference");
					if (ref != null && !ref.equals("")) {
						objectName = ref;
					}
					// With a running game the result is the localized string for the resolved
					// name, otherwise that object's raw name property.
					if (Game.instance != null) {
						result = GameActivity.string(objectName);
					} else {
						result = GameActivity.dcm.getObjectProperty(objectName, propertyName);
					}
				}
			} else if (propertyName.equals("constructionGold")) {
				result = "0";
			} else if (propertyName.equals("constructionCash")) {
				if (objectName.equalsIgnoreCase("fueldepot")) {
					int depotCount = GameState.countFacilities("fueldepot");
					// The depot price rises with the depots already built: 0, 1 and 2 give 20000,
					// 35000 and 50000 cash, and from the third depot on cash is 0 while diamonds
					// apply.
					if (depotCount == 0) {
						result = "20000";
					} else if (depotCount == 1) {
						result = "35000";
					} else if (depotCount == 2) {
						result = "50000";
					} else {
						result = "0";
					}
				} else {
					long construction = F.toLong(GameActivity.dcm.getObjectProperty(objectName, propertyName), 0);
					if (applyMultiplier && ApiManager.isItemOnSale(objectName)) {
						final int percent = 75;
						// Integer 75 percent of the base, so 999 becomes 749.
						construction = percent * construction / 100;
						result = String.valueOf(construction);
					} else {
						result = String.valueOf(construction);
					}
				}
			} else if (propertyName.equals("constructionDiamonds")) {
				long construction = F.toLong(GameActivity.dcm.getObjectProperty(objectName, propertyName), 0);
				if (objectName.equalsIgnoreCase("fueldepot")) {
					int depotCount = GameState.countFacilities("fueldepot");
					if (depotCount <= 2) {
						result = "0";
					} else if (depotCount <= 3) {
						result = "199";
					} else if (depotCount == 4) {
						result = "299";
					} else {
						result = "499";
					}
				} else {
					if (applyMultiplier && ApiManager.isItemOnSale(objectName)) {
						final int percent = 75;
						construction = percent * construction / 100;
						result = String.valueOf(construction);
					} else {
						// Off sale, the base is marked up 1.5 times and rounded up to end in 9: 35
						// gives 52.5, ceil of 5.25 is 6, so 59. The value is a double, so the
						// string reads 59.0.
						result = String.valueOf(Math.ceil(construction * 1.5f / 10) * 10 - 1);
					}
				}
			} else if (propertyName.equals("constructionTime") && (!Tutorial.isFinished() && GameState.getLevel() < 4)) {
				// This applies only while the tutorial is unfinished and the player is below level
				// 4; otherwise the stored time is used unchanged.
				long time = F.toLong(GameActivity.dcm.getObjectProperty(objectName, propertyName), 0);
				result = String.valueOf(Math.min(30, time));
			} else {
				result = GameActivity.dcm.getObjectProperty(objectName, propertyName);
			}
		}
		return result;
	}

}
