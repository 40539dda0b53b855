/*
 * Models a runway that holds at most one airplane, found by scanning GameState airplanes for one
 * whose runway is this object. The level comes from the key, and clicks are passed to an airplane
 * standing on the runway. The static helpers find runways in state 3 with no airplane, preferring
 * the lowest level that meets a minimum.
 */
package objects;

import common.F;

import engine.SSActivity;

import game.GameState;

import interfaces.Buildable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vehicles.Airplane;

public class Runway extends GridObject {

    public static final String KEY = "runway";

    private int level = 1;

    public Runway(Integer id, String key, int state) {
        super(id, key, state);
        // The level is the key with the runway prefix removed, so runway3 leaves "3"; 1 is passed
        // as the second argument to F.toInt.
        level = F.toInt(key.replace(KEY, ""), 1);
    }

    @Override
    public boolean allowUpgrades() {
        return false;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEmpty() {
        return getAirplane() == null;
    }

    public Airplane getAirplane() {
        ArrayList<Airplane> airplanes = GameState.getAirplanes();
        for (Airplane airplane : airplanes) {
            // Compares by identity, so only this exact Runway instance counts.
            if (airplane != null && airplane.getRunway() == this) {
                return airplane;
            }
        }

        return null;
    }

    public static String getConstructionDetails() {
        return null;
    }

    @Override
    public boolean click() {
        boolean result = false;
        Airplane aircraft = getAirplane();

        // An airplane standing on the runway takes the click outside destroy and relocate modes;
        // with no airplane, GridObject handles the click only when not in state 3 or when in one
        // of those modes; in every other case the method returns false and the click is ignored.
        if (aircraft != null && aircraft.isOnRunway() && SSActivity.instance.getMode() != SSActivity.Mode.DESTROY && SSActivity.instance.getMode() != SSActivity.Mode.RELOCATE) {
            result = aircraft.click();
        } else if (aircraft == null && (getState() != 3 || (SSActivity.instance.getMode() == SSActivity.Mode.DESTROY || SSActivity.instance.getMode() == SSActivity.Mode.RELOCATE))) {
            result = super.click();
        }

        return result;
    }

    /**
     * Empty override, so mirroring leaves a runway unchanged.
     */
    @Override
    public void mirror() {
    }

    /**
     * True as soon as one runway in state 3 has no airplane.
     */
    public static boolean isFree() {
        boolean result = false;
        ArrayList<Buildable> objects = GameState.getUnits();
        for (Buildable object : objects) {
            if (object instanceof Runway && object.getState() == 3) {
                Runway runway = (Runway) object;
                if (runway.isEmpty()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static Runway getFree(Airplane airplane) {
        return getFree(airplane.getMinimumRunwayLevel());
    }

    public static Runway getFree(int minLevel) {
        Comparator<Runway> comparator = new Comparator<Runway>() {
            @Override
            public int compare(Runway o1, Runway o2) {
                return o1.getLevel() < o2.getLevel() ? -1 : o1.getLevel() == o2.getLevel() ? 0 : 1;
            }
        };

        ArrayList<Runway> free = new ArrayList<Runway>();
        ArrayList<Buildable> objects = GameState.getUnits();
        for (Buildable object : objects) {
            if (object instanceof Runway && object.getState() == 3) {
                Runway runway = (Runway) object;
                // Collects every empty runway in state 3 at or above the minimum level.
                if (runway.isEmpty() && runway.getLevel() >= minLevel) {
                    free.add(runway);
                }
            }
        }

        if (free.size() == 0) {
            return null;
        } else {
            // Sorting by ascending level picks the smallest fitting runway; with minLevel 2 and
            // free levels 3 and 2, the level 2 runway is returned. Collections.sort is stable, so
            // runways of equal level keep their unit order.
            Collections.sort(free, comparator);
            return free.get(0);
        }
    }
}
