/*
 * Models a hangar grid object that holds at most one own airplane, shows that airplane's status on
 * the map and finds empty hangars for new airplanes. The level comes from the object's key. The
 * airplane link is looked up through DataManager and GameState and then cached. Each update picks
 * the door frame, icon and progress bar from the airplane's repair or flight state. The static
 * getFree methods scan GameState units for empty hangars by level.
 */
package objects;

import common.F;

import drawables.Image;
import drawables.Progressbar;

import engine.GameActivity;
import engine.SSActivity;

import game.GameState;

import interfaces.Buildable;

import java.util.ArrayList;

import managers.DataManager;

import vehicles.OwnAirplane;

public class Hangar extends GridObject {

    public static final String KEY = "hangar";

    /**
     * Cached link to the housed airplane; getAirplane fills it lazily and only removeAirplane
     * clears it.
     */
    private OwnAirplane airplane;
    private int level = 1;
    /**
     * One progress bar reused for both repair and flight progress; update decides on each call
     * whether it is shown.
     */
    private Progressbar pbar;

    public Hangar(Integer id, String name, int state) {
        super(id, name, state);
        // Starts on image frame 0, the closed-door frame.
        setDoorsClosed();
        // Reads the level from the inherited key field with the hangar prefix removed, so a key of
        // hangar2 leaves "2"; 1 is passed as the second argument to F.toInt.
        level = F.toInt(key.replace(KEY, ""), 1);
        pbar = new Progressbar(this);
    }

    @Override
    public boolean allowUpgrades() {
        return false;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEmpty() {
        // Goes through getAirplane, so checking emptiness can also fill the cached airplane.
        return getAirplane() == null;
    }

    public void removeAirplane() {
        // Clears only the cached reference; the next getAirplane call asks DataManager again, so
        // the stored hangar assignment decides whether the hangar then counts as empty.
        airplane = null;
    }

    public OwnAirplane getAirplane() {
        if (airplane != null) {
            return airplane;
        }

        // With nothing cached, asks the data manager which airplane id belongs to this hangar,
        // then resolves that id against the airplanes held in GameState.
        Integer airplaneId = ((DataManager) GameActivity.dcm).getAirplaneIdByHangar(this);
        if (airplaneId != null) {
            ArrayList<OwnAirplane> airplanes = GameState.getOwnAirplanes();
            // The loop has no break, so if several airplanes share the id the last one is cached;
            // if none match, the field stays null and null is returned.
            for (OwnAirplane airplane : airplanes) {
                if (airplane.getId().intValue() == airplaneId.intValue()) {
                    this.airplane = airplane;
                }
            }
            return this.airplane;
        }
        return null;
    }

    @Override
    public void setMarkForDemolishing(boolean markForDemolishing) {
        // An occupied hangar ignores the demolish mark, so it cannot be flagged while an airplane
        // is assigned to it.
        if (isEmpty()) {
            super.setMarkForDemolishing(markForDemolishing);

        }
    }

    @Override
    public boolean click() {
        // In state 3, outside destroy and relocate modes, the click opens the hangar dialog and is
        // consumed; otherwise GridObject handles it.
        if (getState() == 3 && SSActivity.instance.getMode() != SSActivity.Mode.DESTROY && SSActivity.instance.getMode() != SSActivity.Mode.RELOCATE) {
            gui.Hangar.open(this);
            return true;
        } else {
            return super.click();
        }
    }

    public void setDoorsOpen() {
        setImageIndex(1);
    }

    public void setDoorsClosed() {
        setImageIndex(0);
    }

    @Override
    public void update(boolean pureview) {
        super.update(pureview);
        // Starts false on every call, so the bar is hidden unless a branch below fills it during
        // this call, and always hidden in a non-default view.
        boolean pbarVisible = false;

        // Set hangar icon and image frame
        if (SSActivity.instance.getViewType() == SSActivity.ViewType.DEFAULT) {
            // An empty hangar in state 3 gets closed doors and the attention icon.
            if (getState() == 3 && getAirplane() == null) {
                setDoorsClosed();
                icon.setImagePath("images/icon_attention.png");
            }

            OwnAirplane plane = getAirplane();
            if (plane != null) {
                if (getState() == 3 && plane.isInHangar()) {

                    if (plane.isRepairing()) { // Airplane is repaired in hangar.
                        setDoorsClosed();
                        icon.setImagePath("images/icon_transparent.png");

                        long secondsLeft = plane.getRepairTimeSecondsLeft();
                        if (secondsLeft > 0) {
                            long repairTime = plane.getRepairTimeSeconds();
                            // Percent done is the remaining share subtracted from 100 and clamped
                            // to 0..100; with a 600 second repair and 150 seconds left, 100 * 150
                            // / 600 is 25 in long division, so the bar shows 75.
                            int progress = (int) Math.max(0, Math.min(100, 100 - (100 * secondsLeft / repairTime)));
                            pbar.setValue(Image.fromCache("images/repairing_bar.png"), progress);
                            pbar.setText(F.timeFormat(plane.getRepairTimeSecondsLeft()));
                            pbarVisible = true;
                        }

                    } else { // No repairs needed. Airplane is idle and waiting
                        setDoorsOpen();
                        icon.setImagePath("images/icon_zzz.png");
                    }

                }

                // This check and the one above test opposite isInHangar results, so in state 3
                // exactly one of them applies to a given plane.
                if (getState() == 3 && !plane.isInHangar()) { // Airplane is not in hangar.
                    setDoorsClosed();
                    icon.setImagePath("images/icon_transparent.png");

                    if (plane.isInAir()) { // Airplane is flying to a destination.

                        long secondsLeft = plane.getArrivalTimeSecondsLeft();
                        if (secondsLeft > 0) {
                            long flightTime = plane.getDestination().getFlightTimeSeconds();
                            // Same formula as the repair bar, measured against the destination's
                            // full flight time.
                            int progress = (int) Math.max(0, Math.min(100, 100 - (100 * secondsLeft / flightTime)));
                            pbar.setValue(Image.fromCache("images/airplane_bar.png"), progress);
                            pbar.setText(F.timeFormat(plane.getArrivalTimeSecondsLeft()));
                            pbarVisible = true;
                        }

                    }

                }
            }
        }

        pbar.setVisible(pbarVisible);
    }

    /**
     * Returns null when no level up to 9 holds an empty hangar; levels of 10 or more are never
     * searched.
     */
    public static Hangar getFree(OwnAirplane airplane) {
        for (int i = airplane.getMinimumRunwayLevel(); i < 10; i++) { //Get the first free hangar from the airplane's minimum runway level upward.
            Hangar free = getFree(i);
            if (free != null) {
                return free;
            }
        }
        return null;
    }

    /**
     * Same search over levels 0 to 9 with no minimum, so the lowest-level empty hangar is
     * returned.
     */
    public static Hangar getFree() {
        for (int i = 0; i < 10; i++) { //Get the first free hangar.
            Hangar free = getFree(i);
            if (free != null) {
                return free;
            }
        }
        return null;
    }

    public static Hangar getFree(int level) {
        ArrayList<Buildable> objects = GameState.getUnits();
        Hangar result = null;

        for (Buildable object : objects) {
            // Matches by key prefix, so keys such as hangar2 also pass; the cast relies on every
            // such unit being a Hangar.
            if (!object.getKey().startsWith(Hangar.KEY)) {
                continue;
            }

            Hangar hangar = (Hangar) object;
            // The first empty hangar of exactly this level, in unit order, wins.
            if (hangar.isEmpty() && hangar.getLevel() == level) {
                result = hangar;
                break;
            }
        }

        return result;
    }
}
