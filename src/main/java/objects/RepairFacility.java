/*
 * Models a repair facility whose upgrade level sets a discount percentage for repairs: 30 plus 10
 * per level, up to level 5, which gives 80 percent. Upgrades cost diamonds only and take 30
 * minutes; startUpgrade moves the object from state 3 to 4 and charges the diamonds. The static
 * discount lookup scans GameState units for a facility in state 3 or 4. onSceneUpdate alternates
 * two image frames with uneven timing while the facility is in state 3.
 */
package objects;

import com.soldarix.ciabasis.R;

import common.Alert;
import common.F;
import common.Timer;

import engine.GameActivity;

import game.GameState;
import game.Sfx;

import interfaces.Buildable;

import java.util.ArrayList;

public class RepairFacility extends GridObject {

    public static final String KEY = "repairfacilitity";
    public static final int MAX_UPGRADELEVEL = 5;
    public static final int UPGRADECOST_DIAMONDS = 95;
    public static final int INITIAL_PERCENTAGE = 30;
    public static final int UPGRADE_PERCENTAGE = 10;

    /**
     * Current animation frame, 0 or 1.
     */
    private int imageIndex = 0;
    /**
     * Milliseconds the current frame is held before it switches.
     */
    private int expires = 200;
    private Timer imageTimer = null;

    public RepairFacility(Integer id, String name, int state) {
        super(id, name, state);
    }

    @Override
    public int getUpgradeMaxLevel() {
        return MAX_UPGRADELEVEL;
    }

    @Override
    public long getUpgradeCostCash() {
        return 0;
    }

    @Override
    public long getUpgradeCostGold() {
        return 0;
    }

    @Override
    public long getUpgradeCostDiamonds() {
        return UPGRADECOST_DIAMONDS;
    }

    public static int getMaxRepairDiscountPercentage() {
        // Equals INITIAL_PERCENTAGE plus MAX_UPGRADELEVEL times UPGRADE_PERCENTAGE: 30 + 5 * 10.
        return 80;
    }

    public static int getRepairDiscountPercentage() {
        int result = 0;
        RepairFacility repairFacility = null;
        ArrayList<Buildable> buildables = GameState.getUnits();
        // Keeps the last matching facility in unit order whose state is 3 or 4, so a facility that
        // is upgrading still counts with its current level.
        for (int i = 0, len = buildables.size(); i < len; i++) {
            Buildable b = buildables.get(i);
            if (b.getKey().equals(RepairFacility.KEY)) {
                if (b.getState() == 3 || b.getState() == 4) {
                    repairFacility = (RepairFacility) b;
                }
            }
        }

        // For example, a facility at upgrade level 2 gives 30 + 2 * 10 = 50 percent.
        if (GameState.countActiveOrUpgradingFacilities(RepairFacility.KEY) > 0) {
            result = INITIAL_PERCENTAGE + (repairFacility.getCurrentUpgradeLevel() * UPGRADE_PERCENTAGE);
        } else {
            result = 0;
        }

        return result;
    }

    public int getUpgradeDiscountPercentage() {
        // The increment added per upgrade level, not the total discount.
        return UPGRADE_PERCENTAGE;
    }

    @Override
    public long getUpgradeTime() {
        return 30 * 60; // 30 minutes
    }

    @Override
    public String getSummary() {
        String result = "";

        if (getState() == 2) {
            result = GameActivity.instance.getResources().getString(R.string.construction_time_left, F.timeFormat(getConstructionTimeLeftSeconds()));
        } else if (getState() == 4) {
            result = GameActivity.instance.getResources().getString(R.string.upgrading_to_level, getCurrentUpgradeLevel() + 1) +
                    "\n\n" +
                    GameActivity.instance.getResources().getString(R.string.upgrade_time_left, F.timeFormat(getUpgradeTimeLeftSeconds()));
        } else if (getState() == 5) {
            result = GameActivity.instance.getResources().getString(R.string.destroy_time_left, F.timeFormat(getDemolishTimeLeftSeconds()));
        } else if (checkForRoad() && !hasRoad()) {
            result = GameActivity.instance.getResources().getString(R.string.building_needs_road);
        } else {
            // Shows the current discount from this object's own level; the upgrade line is added
            // only below level 5.
            result = GameActivity.instance.getResources().getString(R.string.repairfacility_current_status, (INITIAL_PERCENTAGE + (getCurrentUpgradeLevel() * UPGRADE_PERCENTAGE)) + "%");
            if (getCurrentUpgradeLevel() < getUpgradeMaxLevel()) {
                String label = "";
                // The cost label prefers cash, but with a cash cost of 0 the diamond cost is
                // shown.
                if (getUpgradeCostCash() > 0) {
                    label = F.numberFormat(getUpgradeCostCash(), false) + " " + GameActivity.instance.getResources().getString(R.string.cash);
                } else if (getUpgradeCostDiamonds() > 0) {
                    label = F.numberFormat(getUpgradeCostDiamonds(), false) + " " + GameActivity.instance.getResources().getString(R.string.diamonds);
                }
                result = result + "\n" + GameActivity.instance.getResources().getString(R.string.repairfacility_upgrade, UPGRADE_PERCENTAGE + "%", label);
            }
        }

        return result;
    }

    @Override
    public boolean mayUpgrade() {
        return (getState() == 3 && getCurrentUpgradeLevel() < getUpgradeMaxLevel());
    }

    @Override
    public boolean mayDemolish() {
        return true;
    }

    public static String getConstructionDetails() {
        return null;
    }

    @Override
    public boolean startUpgrade() {
        boolean result = false;

        // Sets the upgrade deadline, enters state 4 and charges the diamonds in one step; returns
        // false and changes nothing when not in state 3 or already at level 5.
        if (getState() == 3 && mayUpgrade()) {
            upgradeTimer = Alert.setRelativeExpirationSeconds(getUpgradeTime());
            setState(4);
            GameState.substractDiamonds(getUpgradeCostDiamonds());
            activateUpdateIcon();
            Sfx.construction();
            result = true;
        }

        return result;
    }

    @Override
    public String getKeyWithLevel(int level) {
        // Every level maps to the same key, unlike Hangar and Runway, whose level is part of the
        // key.
        return KEY;
    }

    @Override
    public void onSceneUpdate() {
        if (getState() == 3 && !isMarkedForDemolishing()) {

            if (getState() == 1) {
                setFrame(0);
            } else {
                // Created lazily on the first animated frame.
                if (imageTimer == null) {
                    imageTimer = new Timer();
                }

                // Once the hold time has passed, the timer restarts and the frame flips; frame 0
                // is then held for 200 ms plus F.getRandom(100, 400), and frame 1 for only the
                // F.getRandom part.
                if (imageTimer.getProgressMillis() >= expires) {
                    imageTimer.start();
                    imageIndex = (imageIndex + 1) % 2;

                    expires = (imageIndex == 0 ? 200 : 0) + F.getRandom(100, 400);
                    setImageIndex(imageIndex);
                }
            }
        }
    }
}
