/*
 * Game economy formulas: a cash-to-diamond exchange rate based on hourly profit, tourist point
 * prices, speed-up prices by task length, a speed-up counter kept in game state, and rounding of
 * costs to tidy figures.
 */
package definitions;

import common.F;

import game.Game;
import game.GameState;

public class Variables {

	public static final long translateCashToDiamonds(final long cash) {
		if (cash == 0) {
			return 0;
		}
		// Rounds up and charges at least one diamond for any nonzero cash; at a rate of 800, 1000
		// cash gives ceil(1.25) = 2 diamonds.
		return (long) Math.max(1, Math.ceil(cash / (double) getDiamondsToCash()));
	}

	public static final long translateDiamondsToCash(final float diamonds) {
		// The cast truncates toward zero, so 2.9 diamonds are converted as 2.
		return translateDiamondsToCash((long) diamonds);
	}

	public static final long translateDiamondsToCash(final long diamonds) {
		if (diamonds == 0) {
			return 0;
		}
		return getDiamondsToCash() * diamonds;
	}

	public static final long getDiamondsToCash() {
		F.debug("getHourlyCashProfit: " + GameState.getHourlyCashProfit());
		// One diamond is worth 1/120 of hourly cash profit, never less than 800; a profit of
		// 240000 per hour gives 2000.
		final long result = Math.max(800, GameState.getHourlyCashProfit() / 120);
		F.debug("exchange rate: " + result);
		return result;
	}

	public static final long getDiamondsToFuel() {
		return 48;
	}

	public static final long getCashCostOfTouristPoints(long touristPoints) {
		// Uses integer division: 5 points cost 5000 / 23 = 217, while 2 points give 86 and are
		// raised to the floor of 100.
		return Math.max(100, touristPoints * 1000 / 23);
	}

	public final static long getSpeedUpCostDiamonds(final long secondsLeft, final long secondsOriginal) {
		int diamonds = 500;
		// The tier is chosen by the task's full duration: 20 seconds or less is free, and anything
		// past 80 hours keeps the default of 500.
		if (secondsOriginal <= 5 * 4) {
			diamonds = 0;
		} else if (secondsOriginal <= 60) {
			diamonds = 2;
		} else if (secondsOriginal <= 180) {
			diamonds = 4;
		} else if (secondsOriginal <= 360) {
			diamonds = 5;
		} else if (secondsOriginal <= 1200) {
			diamonds = 8;
		} else if (secondsOriginal <= 2700) {
			diamonds = 20;
		} else if (secondsOriginal <= 1 * 60 * 60 + 1800) {
			diamonds = 30;
		} else if (secondsOriginal <= 4 * 60 * 60) {
			diamonds = 50;
		} else if (secondsOriginal <= 10 * 60 * 60) {
			diamonds = 100;
		} else if (secondsOriginal <= (18 * 60 + 40) * 60) {
			diamonds = 250;
		} else if (secondsOriginal <= (6 * 60 * 60) * 5) {
			diamonds = 350;
		} else if (secondsOriginal <= (6 * 60 * 60) * 5 + 14 * 60 * 60) {
			diamonds = 400;
		} else if (secondsOriginal <= 2 * 24 * 60 * 60 + 12 * 60 * 60 + 40 * 60) {
			diamonds = 450;
		} else if (secondsOriginal <= 80 * 60 * 60) {
			diamonds = 475;
		}
		// The tier price is scaled by the share of time left and rounded down: a 600-second task
		// (tier 8) with 300 seconds left costs 8 * 300 / 600 = 4.
		return Math.max(0, diamonds * secondsLeft / secondsOriginal);
	}

	private static final String GAMESTATE_PROPERTY_SPEEDUP_BUILDING = "timesSpeedupBuildingExecuted";

	public static final void diamondsSpentOnSpeedup() {
		// The stored count is read with a fallback of 0, so the first speed-up stores 1.
		final long times = F.toLong(Game.dcm.getGameStateProperty(GAMESTATE_PROPERTY_SPEEDUP_BUILDING),
				0) + 1;
		Game.dcm.setGameStateProperty(GAMESTATE_PROPERTY_SPEEDUP_BUILDING, times);
	}

	public static final long roundNice(final long cost) {
		long temp = cost;
		// The step is 5 times ten to the power of (digit count minus three), so 3-digit values use
		// a step of 5 and 5-digit values a step of 500.
		int digits = String.valueOf(temp).length() - 3;
		final int step = (int) Math.pow(10, digits) * 5;
		// values below 100 have no rounding step
		if (step <= 0) {
			return cost;
		}
		long result = 0;
		// Repeated subtraction rounds up to the next multiple of the step: 12345 with a step of
		// 500 gives 12500, and 123 with a step of 5 gives 125.
		while (temp > 0) {
			temp -= step;
			result += step;
		}
		return result;
	}

}
