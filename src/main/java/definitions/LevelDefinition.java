/*
 * Holds a fixed table, indexed by level number, of the XP threshold, cash and diamonds for each
 * level, and converts between XP and level with the top level capped at MAX.
 */
package definitions;

import game.GameState;

public class LevelDefinition {

	public static final int MAX = 100;

	/* memory - indexed by level */
	private static long[][] props = {
		{0, 0, 0},
		{0, 0, 0},
		{150, 15000, 0},
		{375, 16000, 0},
		{705, 17000, 0},
		{1170, 18000, 0},
		{1800, 19000, 0},
		{2625, 20000, 0},
		{3675, 21000, 0},
		{4980, 22000, 0},
		{6570, 23000, 0},
		{8475, 24000, 0},
		{10725, 25000, 0},
		{13350, 26000, 0},
		{16385, 27000, 0},
		{19870, 28000, 0},
		{23850, 29000, 0},
		{28375, 30000, 0},
		{33500, 31000, 0},
		{39285, 32000, 0},
		{45795, 33000, 0},
		{53100, 34000, 0},
		{61275, 35000, 0},
		{70401, 36000, 0},
		{80566, 37000, 0},
		{91866, 38000, 0},
		{104406, 39000, 0},
		{118301, 40000, 0},
		{133677, 41000, 0},
		{150672, 42000, 0},
		{169437, 43000, 0},
		{190137, 44000, 0},
		{212952, 45000, 0},
		{238078, 46000, 0},
		{265728, 47000, 0},
		{296133, 48000, 0},
		{329543, 49000, 0},
		{366228, 50000, 0},
		{406479, 51000, 0},
		{450609, 52000, 0},
		{498954, 53000, 0},
		{551874, 54000, 0},
		{609754, 55000, 0},
		{673005, 56000, 0},
		{742065, 57000, 0},
		{817400, 58000, 0},
		{899505, 59000, 0},
		{988906, 60000, 0},
		{1086162, 61000, 0},
		{1191867, 62000, 0},
		{1306652, 63000, 0},
		{1431187, 64000, 0},
		{1566183, 65000, 0},
		{1712394, 66000, 0},
		{1870619, 0, 0},
		{2041704, 0, 0},
		{2226544, 0, 0},
		{2426085, 0, 0},
		{2625719, 0, 0},
		{2825446, 0, 0},
		{3025266, 0, 0},
		{3225179, 0, 0},
		{3425185, 0, 0},
		{3625284, 0, 0},
		{3825476, 0, 0},
		{4025761, 0, 0},
		{4226139, 0, 0},
		{4426610, 0, 0},
		{4627174, 0, 0},
		{4827831, 0, 0},
		{5028581, 0, 0},
		{5229424, 0, 0},
		{5430360, 0, 0},
		{5631389, 0, 0},
		{5832511, 0, 0},
		{6033726, 0, 0},
		{6235034, 0, 0},
		{6436435, 0, 0},
		{6637929, 0, 0},
		{6839516, 0, 0},
		{7041196, 0, 0},
		{7242969, 0, 0},
		{7444835, 0, 0},
		{7646794, 0, 0},
		{7848846, 0, 0},
		{8050991, 0, 0},
		{8253229, 0, 0},
		{8455560, 0, 0},
		{8657984, 0, 0},
		{8860501, 0, 0},
		{9063111, 0, 0},
		{9265814, 0, 0},
		{9468610, 0, 0},
		{9671499, 0, 0},
		{9874481, 0, 0},
		{10077556, 0, 0},
		{10280724, 0, 0},
		{10483985, 0, 0},
		{10687339, 0, 0},
		{10890786, 0, 0},
		{11094326, 0, 0},
		{12000000, 0, 0}
	};

	private int level;

	public LevelDefinition(int level) {
		// Only the upper end is clamped, so any level above MAX reads the MAX row.
		this.level = Math.min(level, MAX);
	}

	public static boolean isMaxedOut() {
		return GameState.getAmountXP() >= props[MAX][0];
	}

	public static int getLevelByXP(long xp) {
		int result = 1;
		int len = props.length;
		// Thresholds rise with each row, so the loop ends on the last level whose threshold xp
		// reaches: xp 400 passes 150 and 375 but not 705, giving 3. Because result starts at 1 and
		// rows 0 and 1 are both 0, any xp below 150 gives 1.
		for (int l = 1; l < len; l++) {
			if (xp >= props[l][0]) {
				result = l;
			}
		}
		// Because of this cap, a row past index MAX never becomes the result.
		return Math.min(result, MAX);
	}

	public static long getMaxXP() {
		return props[MAX][0];
	}

	public long getXP() {
		return props[level][0];
	}

	public long getCash() {
		// Cash reward column; it is 0 from level 54 onward.
		return props[level][1];
	}

	public long getDiamonds() {
		// Every row of the table holds 0 here, so this currently returns 0 for all levels.
		return props[level][2];
	}
}
