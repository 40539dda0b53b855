/*
 * Models a building that yields passengers at intervals: once each profitTime interval ends, the
 * player can collect profitPeople passengers by clicking it. update creates and resets the profit
 * timer. getObjectProperties stores the timer as a timestamp, and setProfitTimeStamp restores it.
 * update turns an expired timer into pending passengers and shows the passengers icon; click
 * checks for that icon and calls collectProfit, which moves the passengers into GameState,
 * restarts the timer and saves. No collection happens while the terminal is full, and the summary
 * text follows the object's state.
 */
package objects;

import com.soldarix.ciabasis.R;

import common.Alert;
import common.F;

import definitions.ObjectDefinition;

import drawables.Image;
import drawables.ProfitLabel;

import engine.GameActivity;
import engine.SSActivity;

import game.Game;
import game.GameState;
import game.Sfx;

import java.util.ArrayList;
import java.util.HashMap;

import managers.RewardManager;

public class House extends GridObject {

    /**
     * Countdown to the next collectable profit; null until update first sees state 3, and set back
     * to null in states 2 and 4.
     */
    protected Alert profitTimer;
    private int profitPeople = 0;
    private long profitTime = 0;
    /**
     * Passengers waiting for a click; filled from profitPeople when the timer expires and zeroed
     * after a successful collect.
     */
    private int peopleToCollect = 0;
    /**
     * Stays true until the first update that has a timer, which then saves once more and clears
     * the flag.
     */
    private boolean saveToDB = true;

    public House(Integer id, String key, int state) {
        super(id, key, state);
        // Passengers per collection, read from the definition's profitPoints property.
        profitPeople = F.toInt(ObjectDefinition.getProperty(this.key, "profitPoints"), 0);
        // Copies the profitTime property. A zero property gives 0.
        profitTime = (F.toLong(ObjectDefinition.getProperty(this.key, "profitTime"), 0) != 0 ? F.toInt(ObjectDefinition.getProperty(this.key, "profitTime"), 1) : 0);
    }

    @Override
    public boolean allowUpgrades() {
        return false;
    }

    @Override
    public Alert getProfitTimer() {
        return profitTimer;
    }

    @Override
    public void setProfitTimer(Alert timer) {
        this.profitTimer = timer;
    }

    @Override
    public long getProfitTime() {
        return profitTime;
    }

    public int getPeopleToCollect() {
        return peopleToCollect;
    }

    public Long getProfitExpirationTimeStamp() {
        // Null while in state 2 or 4 or without a timer, so no timestamp is persisted during those
        // states.
        return (profitTimer != null && getState() != 4 && getState() != 2 ? profitTimer.getExpirationTimeStamp() : null);
    }

    public void setProfitTimeStamp(Long timeStamp) {
        // A null stamp keeps the current timer, which leaves update free to create a fresh one
        // later.
        if (timeStamp != null) {
            profitTimer = new Alert(timeStamp);
        }
    }

    /**
     * True when the icon shows one of the four reward images, compared without case; any exception
     * raised while reading the icon is swallowed and yields false.
     */
    private boolean isProfitIconVisible() {
        boolean result = false;

        try {
            if (icon != null && icon.isVisible() && icon.getImagePath() != null) {
                if (icon.getImagePath().equalsIgnoreCase("images/icon_cash.png") ||
                        icon.getImagePath().equalsIgnoreCase("images/icon_gold.png") ||
                        icon.getImagePath().equalsIgnoreCase("images/icon_tourist.png") ||
                        icon.getImagePath().equalsIgnoreCase("images/icon_passengers.png")) {

                    result = true;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public boolean click() {

        if (getState() == 3 && SSActivity.instance.getMode() != SSActivity.Mode.DESTROY && SSActivity.instance.getMode() != SSActivity.Mode.RELOCATE) {

            // Collects only while a reward icon is showing; if nothing is collected, the click
            // falls back to GridObject.
            if (isProfitIconVisible() && collectProfit()) {
                return true;
            }

            return super.click();

        } else {
            return super.click();
        }

    }

    public boolean collectProfit() {
        boolean result = false;
        // Requires pending passengers and state 3; only a positive count returned by
        // GameState.addPassengers triggers the reward handling below.
        if (peopleToCollect > 0 && getState() == 3) {
            long passengersAdded = GameState.addPassengers(peopleToCollect);
            if (passengersAdded > 0) {

                ArrayList<ProfitLabel> pairs = new ArrayList<ProfitLabel>();
                pairs.add(new ProfitLabel(Image.fromCache("images/icon_passengers.png"), passengersAdded));

                peopleToCollect = 0;
                // The countdown restarts only after passengers were added, so a failed add keeps
                // the pending passengers for the next click.
                profitTimer = Alert.setRelativeExpirationSeconds(profitTime);

                if (pairs.size() > 0) {
                    createLabels(pairs);
                    animateProfitLabels();
                }

                icon.setImagePath("images/icon_transparent.png");
                Sfx.collect();
                RewardManager.passengersCollected();
                saveToDb();
            }
            // True whenever the preconditions held, even if no passengers were added, so click
            // treats the tap as consumed.
            result = true;
        }

        return result;
    }

    public String timeUntilProfit() {
        // Without a timer, the full profitTime interval is formatted.
        return F.timeFormat(profitTimer == null ? profitTime : profitTimer.getTimeLeftSeconds());
    }

    @Override
    public String getSummary() {
        String result = "";

        // Checks run in priority order: construction, upgrade, demolition, missing road, then
        // profit; an empty string is returned when none applies, for example when profitPeople is
        // 0.
        if (getState() == 2) {
            result = GameActivity.instance.getResources().getString(R.string.construction_time_left, F.timeFormat(getConstructionTimeLeftSeconds()));
        } else if (getState() == 4) {
            // Shows the target level, one above the current upgrade level.
            result = GameActivity.instance.getResources().getString(R.string.upgrading_to_level, getCurrentUpgradeLevel() + 1) +
                    "\n\n" +
                    GameActivity.instance.getResources().getString(R.string.upgrade_time_left, F.timeFormat(getUpgradeTimeLeftSeconds()));
        } else if (getState() == 5) {
            result = GameActivity.instance.getResources().getString(R.string.destroy_time_left, F.timeFormat(getDemolishTimeLeftSeconds()));
        } else if (checkForRoad() && !hasRoad()) {
            result = GameActivity.instance.getResources().getString(R.string.building_needs_road);
        } else if (profitPeople > 0) {
            // A full terminal replaces the countdown with a warning, matching isProfitCollectable,
            // which refuses collection at or above Terminal.getMaxPassengers().
            if (GameState.getPassengers() >= Terminal.getMaxPassengers()) {
                result =
                        GameActivity.instance.getResources().getString(R.string.profit) + ": " +
                        F.numberFormat(profitPeople, false) +
                        " " +
                        GameActivity.instance.getResources().getString(R.string.passengers) +
                        "\n\n" +
                        GameActivity.instance.getResources().getString(R.string.terminal_is_full) +
                        "!";
            } else {
                result =
                        GameActivity.instance.getResources().getString(R.string.profit) + ": " +
                        F.numberFormat(profitPeople, false) +
                        " " +
                        GameActivity.instance.getResources().getString(R.string.passengers) +
                        "\n" +
                        GameActivity.instance.getResources().getString(R.string.time_until_profit, timeUntilProfit());
            }
        }

        return result;
    }

    @Override
    public void removeFromDb() {
        GameActivity.dcm.removeObject(this);
    }

    public boolean isProfitCollectable() {
        // Needs an existing timer that has run out and spare terminal capacity.
        return (profitTimer != null && profitTimer.getTimeLeftSeconds() <= 0 && GameState.getPassengers() < Terminal.getMaxPassengers());
    }

    @Override
    public void update(boolean forceUpdate) {

        // Does nothing until loading completes, unless the update is forced.
        if (Game.isLoadingCompleted() || forceUpdate) {

            // The first update in state 3 starts the interval and saves; states 4 and 2 drop the
            // timer, so no profit time runs then.
            if (getState() == 3 && profitTimer == null) {
                profitTimer = Alert.setRelativeExpirationSeconds(profitTime);
                saveToDb();
            } else if (getState() == 4 || getState() == 2) {
                profitTimer = null;
            }

            if (saveToDB && profitTimer != null) {
                saveToDb();
                saveToDB = false;
            }

            // The base update runs after the timer handling and before the icon is set.
            super.update(forceUpdate); // Perform GridObject update

            // Update profit collect icon
            if (getState() == 3 && !isMarkedForDemolishing() && (!checkForRoad() || hasRoad())) {
                if (isProfitCollectable()) {

                    if (peopleToCollect == 0) {
                        // Loads the pending passengers once per expired interval; a nonzero
                        // pending count is not topped up again.
                        peopleToCollect = profitPeople;
                    }

                    if (profitTimer == null) {
                        profitTimer = Alert.setRelativeExpirationSeconds(profitTime);
                    }

                    if (peopleToCollect > 0) {
                        icon.setImagePath("images/icon_passengers.png");
                    } else if (profitTimer == null || profitTimer.getTimeLeftSeconds() >= 0) {
                        // Reached only when nothing is pending, for example when profitPeople is
                        // 0; a reward icon that is showing is then cleared if the timer has zero
                        // or more seconds left.
                        if (isProfitIconVisible()) {
                            icon.setImagePath("images/icon_transparent.png");
                        }
                    }

                } else {
                    // Not collectable, for example while counting down or while the terminal is
                    // full, so the icon is cleared.
                    icon.setImagePath("images/icon_transparent.png");
                }

            }
        }
    }

    @Override
    public HashMap<String, String> getObjectProperties() {
        HashMap<String, String> properties = super.getObjectProperties();
        // Java string concatenation writes a null stamp as the text "null".
        properties.put("profitTimeStamp", "" + getProfitExpirationTimeStamp());
        return properties;
    }
}
