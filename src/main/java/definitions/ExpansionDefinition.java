/*
 * Tracks which cells of a fixed grid of map expansions are unlocked, and mirrors each cell as a
 * persisted game-state flag. checkExpansions copies the stored flags into the shared static grid.
 * execute sets one cell in both the store and the grid, then recounts. expansionsExecuted reports
 * that count minus the cells unlocked from the start.
 */
package definitions;

import common.F;

import engine.GameActivity;

import java.util.HashMap;

public class ExpansionDefinition {

	public static final String COST_CASH = "costCash";
	public static final String COST_DIAMONDS = "costDiamonds";
	public static final int SIZE = 8;

	/* state - previously executed expansions */
	public static int[][] unlocked = {
		{0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 1, 0, 0},
		{0, 0, 0, 0, 1, 0, 1},
		{0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0},
	};

	private int x, y;
	private String dbName;
	private static HashMap<Integer, String> DBNAMES = new HashMap<Integer, String>();
	/**
	 * This matches the three cells preset to 1 in unlocked, so those starting cells are not
	 * counted as executed expansions.
	 */
	private static int INITIAL_BLOCKS_UNLOCKED = 3;

	public ExpansionDefinition(int x, int y) {
		this.x = Math.min(x, unlocked[0].length);
		this.y = Math.min(y, unlocked.length);

		if (DBNAMES == null) {
			DBNAMES = new HashMap<Integer, String>();
		}

		// Names are cached per cell in the shared map; for cell (4,5) the key is 4005 and the
		// cached name is expansion[4,5].
		int mapKey = this.x * 1000 + this.y;
		dbName = DBNAMES.get(mapKey);
		
		if (dbName== null) {
			dbName = toGameStatePropertyName(this.x, this.y);
			DBNAMES.put(mapKey, dbName);
		}
	}

	public static int expansionsExecuted() {
		// With the three preset cells plus one purchased cell, the count goes from -3 to 1; max
		// keeps the result from dropping below 0.
		int executed = -INITIAL_BLOCKS_UNLOCKED;
		for (int y = 0; y < unlocked.length; y++) {
			for (int x = 0; x < unlocked[y].length; x++) {
				ExpansionDefinition expansion = new ExpansionDefinition(x, y);
				if (expansion.isAlreadyExecuted()) {
					executed++;
				}
			}
		}
		return Math.max(0, executed);
	}

	public static void checkExpansions() {
		for (int y = 0; y < unlocked.length; y++) {
			for (int x = 0; x < unlocked[y].length; x++) {
				String name = toGameStatePropertyName(x, y);
				String value = GameActivity.dcm.getGameStateProperty(name, "0");
				// Cells are only ever set here, never cleared, so preset cells stay unlocked
				// whatever the store holds.
				if (F.toInt(value, 0) == 1) {
					unlocked[y][x] = 1;
				}
			}
		}
	}

	public boolean execute() {
		boolean executed = false;
		if (mayExecute()) {
			GameActivity.dcm.setGameStateProperty(dbName, 1);
			unlocked[y][x] = 1;
			// Counted after the grid update so the total includes this purchase.
			int alreadyExecuted = ExpansionDefinition.expansionsExecuted();
			RewardDefinition expansions = RewardDefinition.get(RewardDefinition.EXPANSIONS);
			if (expansions != null) {
				expansions.setCurrentValue(alreadyExecuted);
			}
			GameActivity.trackGameEvent("Expansion", "#" + alreadyExecuted);
			executed = true;
		}
		return executed;
	}

	/** if not yet purchased, may be purchased */
	public boolean mayExecute() {
		return y < unlocked.length && x < unlocked[y].length && unlocked[y][x] == 0;
	}

	/** true when already executed, else false */
	public boolean isAlreadyExecuted() {
		return !mayExecute();
	}

	public String getName() {
		return dbName;
	}

	public static String toGameStatePropertyName(int x, int y) {
		return "expansion[" + x + "," +  y + "]";
	}

}
