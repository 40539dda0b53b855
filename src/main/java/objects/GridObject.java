/*
 * Represents each item placed on the city grid and runs its lifecycle: placement and relocation,
 * construction, upgrade and demolition, cost checks, tap handling and overlay icons. States come
 * from getState(): 2 is constructing, 4 upgrading and 5 demolishing, while 3 is the ready state in
 * which upgrades and demolition marking are allowed. setState mirrors each change into the icon
 * and a gray or original rendering. build() runs after placement and either fixes a relocated
 * object back onto its tiles or charges the price, reserves the tiles and starts construction.
 * click() routes taps by the activity's current mode.
 */
package objects;

import android.graphics.Bitmap;

import com.soldarix.ciabasis.R;

import common.Alert;
import common.F;

import definitions.Variables;

import drawables.Image;
import drawables.ProfitLabel;

import engine.Engine;
import engine.GameActivity;
import engine.SSActivity;
import engine.Viewport;

import game.Game;
import game.GameState;

import gui.Building;
import gui.CiaGuide;
import gui.Speedup;

import interfaces.Grid;

import java.util.ArrayList;

import managers.ObjectManager;
import managers.RewardManager;
import managers.SoundManager;

// This class is used for every object (buildings, decorations etc) placed on the GRID
public class GridObject extends StaticUnit {
	/**
	 * Category key lists; PREMIUM holds no keys, so any loop over it does nothing.
	 */
	public static final String[] PREMIUM = {
	};	
	
	public static final String[] ACCOMODATION = {
		"hotel1",
		"hotel6",
		"resort1",
		"megahotel",		
		"hotel_resort_1",
		"resort2",
		"hotel2",
		"resort3",
		"hotel3",
		"hotel_resort_3",
		"hotel_on_water_1",
		"hotel_resort_4",
		"resort4",
		"airplanehotel",
		"hotel4",
		"resort5",
		"hotel_resort_2",
		"resort_on_water_1",
		"hotel5",
		"hotel_on_water_2",
		"resort_on_water_2"
	};
	
	public static final String[] ATTRACTION = {
		"bigpark",
		"obstaclepark",
		"waterpark",
		"cinema",
		"gocart",
		"ferriswheel",
		"restaurant",		
		"water_attraction",
		"rollercoaster",
		"skatepark",
		"casino",
		"windtunnel",	
		"rollercoaster_on_water",
		"crazy_rotor",
		"monster_trucks",
		"toboggan",
		"airballoon",
	};
	
	public static final String[] AIRPORT = {
		"traffictower",
		"terminal", 
		"fueldepot",
		"repairfacilitity",
		"hangar1",
		"runway1",
		"hangar2",
		"runway2",
		"cargofacility",
		"fuelpump",
		"fuelsilo",
		"hangar3",
		"runway3",
		"hangar4",
		"runway4",
		"hangar5"
	};
	
	/**
	 * Airplane keys; GuestFlight builds its plane candidate list from this array.
	 */
	public static final String[] AIRPLANE = {
		"plane1",
		"plane2",
		"plane_cargo1",
		"plane3",
		"plane4",
		"plane_cargo2",
		"plane6",
		"plane7",
		"plane8",
	};
	
	public static final String[] DECORATION = {
		"smallpark",
		"fountain",
		"plant1",
		"flowers1",
		"plant2",
		"flowers2",
		"palm1",
		"flowers3",
		"palm2",
		"flowers4",
		"palm3",
		"bush1",
		"thuja1",
		"bush2",
		"thuja2",
		"bush3",
		"thuja3",
		"bush4",
		"tree1",
		"bush5",
		"tree2",
		"rocks1",
		"tree3",
		"rocks2",
		"tree4",
		"rocks3",
	};	
	
	public static final String[] HOUSE = {
		"countryhouse",
		"cozyhouse",
		"housewithpool",
		"bungalow",
		"apartments",
		"chalet",
		"bigvilla",
		"duplex",		
		"rowhouse",
		"villa",
		"manor",
		"mansion",
	};	
	
	public static final String[] LANDMARK = {
		"stonehenge",		
		"samurai_monument",
		"acropolis",
		"pisa",
		"castle",
		"sphynx",
		"machu_picchu",
		"safari",
		"asian_temple1",
		"christ",
		"alcatraz",
		"rice_fields",
		"dragontower",
		"eiffeltower",
		"peace_monument",
		"rushmore",
		"statueofliberty",
		"the_white_house",
		"asian_temple2",
		"asian_temple3"
	};
	
	/**
	 * Cached once from the key prefix in the constructor, so isTree() never re-reads the key.
	 */
	private boolean isTree;
	
	public GridObject(Integer key_id, String key, int baseState) {
		super(key_id, key, baseState);
		// For example, keys "tree1" to "tree4" match, but "thuja1" and "palm1" do not.
		isTree = key.startsWith("tree");
		// Turns off GL texture deletion for every grid object right after the base constructor
		// runs.
		super.setEnableGlTextureDelete(false);
	}	
	
	/* ABSTRACT METHODS */
	@Override
	public void activateUpdateIcon() {
		icon.setImagePath("images/icon_upgrade.png", 5);
	}
	
	@Override
	public void activateNoRoadIcon() {
		icon.setImagePath("images/icon_noroad.png", 8);
	}
	
	@Override
	public void finalize() {
		// Any Throwable from the base finalizer is swallowed here, so it never escapes this
		// method.
		try {
			super.finalize();
		} catch(Throwable ex) {
		}
	}
		
	/* OVERRIDDEN METHODS */
	@Override
	public Bitmap getAlphaBitmap() {
		// Uses the unscaled image for the current upgrade level and flips it when mirrored, so
		// hit-testing pixels line up with what is drawn.
		Bitmap bitmap = ObjectManager.getAlphaBitmapUnscaled(key, getCurrentUpgradeLevel());
		if(isMirrored())
			bitmap = F.mirrorImage(bitmap);
		return bitmap;
	}
	
	// Get appropriate static image depending on the upgrade level
	public Bitmap getBitmap() {		
		// Picks the image for the current upgrade level and flips it horizontally when the object
		// is mirrored.
		Bitmap bitmap = ObjectManager.getBitmapUnscaled(key, getCurrentUpgradeLevel());
		if(isMirrored())
			bitmap = F.mirrorImage(bitmap);
		return bitmap;
	}
	
	// STATE CHECKS	
	public boolean isUpgrading() {
		return getState() == 4;
	}
	
	public boolean isConstructing() {
		return getState() == 2;
	}
	
	public boolean isDestroying() {
		return getState() == 5;
	}
	
	// DRAG
	/**
	 * Called when object is selected for drag&drop. Picks up the object.
	 */
	@Override
	public boolean relocate() {
		// The guide hint only appears when the base class accepted the pick-up.
		if(super.relocate()) {
			// open Guide with hint "drag to empty space"
			CiaGuide.show(Game.Character.ALEX, GameActivity.instance.getResources().getString(R.string.guide_building_drag_to_empty_space), false);
			return true;
		}
		return false;
	}
	
	public boolean isTree() {
		return isTree;
	}
	
	@Override
	public boolean mayUpgrade() {
		// Upgrades require the ready state 3, so no upgrade can start while one is running (4) or
		// during construction (2) or demolition (5).
		return allowUpgrades() && getState() == 3 && getCurrentUpgradeLevel() < getUpgradeMaxLevel();
	}
	
	// Speedup cost calculation
	@Override
	public long getSpeedUpCostCash() {
		// Only the timer that matches the current state counts; a missing or finished timer leaves
		// secondsLeft at 0, which makes the price 0.
		int state = getState();
		long secondsLeft = 0;
		
		if(state == 2 && constructionTimer != null && constructionTimer.getTimeLeftSeconds() > 0)
			secondsLeft = constructionTimer.getTimeLeftSeconds();
		
		else if(state == 4 && upgradeTimer != null && upgradeTimer.getTimeLeftSeconds() > 0)
			secondsLeft = upgradeTimer.getTimeLeftSeconds();
		
		else if(state == 5 && demolishTimer != null && demolishTimer.getTimeLeftSeconds() > 0)
			secondsLeft = demolishTimer.getTimeLeftSeconds();
		
		// if going to use cash: 250 per started 30 seconds
		if(secondsLeft > 0) {
			int halfMinutes = 0;
			
			// Counts started 30-second blocks. For example, 65 seconds becomes 35, then 5, then
			// -25, which gives 3 blocks and 750 cash.
			while(secondsLeft > 0) {
				halfMinutes++;
				secondsLeft -= 30;
			}
			
			// halfMinutes is at least 1 here, so the 250 minimum matches the single-block price.
			return Math.max(250L, halfMinutes * 250L);
			
		} else
			return 0; // don't use Cash
	}
	
	@Override
	public long getSpeedUpCostGold() {
		return 0;
	}
	
	public long getSpeedUpCostDiamonds() {
		int state = getState();
		long secondsLeft = 0;
		// The total duration of the running phase is passed along so the diamond formula can weigh
		// the remaining time against the whole.
		long secondsTotal = 0;
		
		if(state == 2 && constructionTimer != null && constructionTimer.getTimeLeftSeconds() > 0) {
			secondsLeft = constructionTimer.getTimeLeftSeconds();
			secondsTotal = getConstructionTime();
			
		} else if(state == 4 && upgradeTimer != null && upgradeTimer.getTimeLeftSeconds() > 0) {
			secondsLeft = upgradeTimer.getTimeLeftSeconds();
			secondsTotal = getUpgradeTime();
			
		} else if(state == 5 && demolishTimer != null && demolishTimer.getTimeLeftSeconds() > 0) {
			secondsLeft = demolishTimer.getTimeLeftSeconds();
			secondsTotal = getDemolishTime();
		}
			
		// With no running timer the price stays 0; otherwise Variables turns the remaining and
		// total seconds into a diamond price.
		if(secondsLeft > 0)
			return Variables.getSpeedUpCostDiamonds(secondsLeft, secondsTotal);
			
		return 0;
	}
	
	@Override
	public void setState(int state) {
		// The base state is stored first; the visual changes below are skipped in DESTROY mode, so
		// demolition-marking visuals are not overwritten.
		super.setState(state);
		if(SSActivity.instance.getMode() != SSActivity.Mode.DESTROY) {
			if(state == 2) {
				icon.setImagePath("images/icon_construction.png");
				makeGray();
                
			} else if(state == 5) {
				makeGray();
                
			} else if(state == 3) {
				// Reaching the ready state clears the overlay icon and undoes the gray tint set
				// during construction or demolition.
				icon.setImagePath("images/icon_transparent.png");
				restoreOriginal();
                
			}
		} 
	}
	
	@Override
	public boolean checkClick(int scene_x, int scene_y) {
		// update icon clicked
		if(icon != null && icon.isVisible()) {
			// Converts the tap into coordinates relative to the icon's top-left corner; the strict
			// comparisons leave the icon's border pixels out of the hit area.
			int icon_x = scene_x - icon.getX();
			int icon_y = scene_y - icon.getY();			
			if(icon_x > 0 && icon_x < icon.getWidth() && icon_y > 0 && icon_y < icon.getHeight())
				return click();
		} 
		
		// main object clicked
		int x = scene_x - getX();
		// Coordinates are taken relative to the object's top-left corner and compared with the
		// unscaled bitmap. A pixel value of 0 (fully transparent) is treated as a miss, so taps on
		// empty corners fall through to objects behind.
		int y = scene_y - getY();
        
		if(x > 0 && x < getWidth() && y > 0 && y < getHeight()) {
			Bitmap bmp = getAlphaBitmap(); // get unscaled bitmap
            
			// not transparent pixel
			if(bmp != null && !bmp.isRecycled() && x < bmp.getWidth() && y < bmp.getHeight() && bmp.getPixel(x, y) != 0) {
				// The bitmap is recycled only after a confirmed hit, just before the click is
				// handled.
				bmp.recycle();
				return click();
			}
		}
        
		return false;
	}
	
	// this is called when a building is selected by click
	@Override
	public boolean click() {
		
		// Destroy mode
		if(SSActivity.instance.getMode() == SSActivity.Mode.DESTROY && getState() == 3 && isVisible() && (mayDemolish() || isMarkedForDemolishing()) ) {
			setMarkForDemolishing(!isMarkedForDemolishing());
			return true;
		}
        
		// Relocate mode
		else if(SSActivity.instance.getMode() == SSActivity.Mode.RELOCATE && isVisible()) {
			relocate();
			return true;
            
		} else if(getState() != 1 && SSActivity.instance.getMode() == SSActivity.Mode.DEFAULT) {
			// Open Speedup
			final GridObject object = this;
			Game.executeOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(isVisible() && (isConstructing() || isUpgrading() || isDestroying()))
						Speedup.open(object);
					else
						Building.open(object);
				}}
			);
			return true;
            
		}
        
		return false;
	}
	
	// Get closest possible suitable location if current location is not valid (spiral search)
	@Override
	public void findSuitableBuildSpot() {
		// The object is first centred on the viewport; the search only runs if that spot is
		// invalid.
		centerOnViewport();
		
		if(!isValidLocation()) {			
			Integer x = getGridX();
			Integer y = getGridY();
            
			// just use the far corner position
			if(x == null || y == null) {
				// Without grid coordinates, the search starts from the far corner of the 56 by 64
				// grid, offset by the object's footprint so it fits.
				x = 56 - getBlocksSizeX();
				y = 64 - getBlocksSizeY();
			}
			
			// Evaluates to 64. The loop runs to radius 65, so a ring reaches every tile from any
			// start point.
			int maxSearchRadius = Math.max(56, 64);
            
			// Search in square rings of growing radius until suitable location is found
			for(int radius = 1; radius <= maxSearchRadius + 1; radius++) {
                
				// Ring bounds are clamped to the grid. On a clamped side, the equality check below
				// never matches, so only the unclamped sides of that ring are tried.
				int gridXStart = Math.max(0, x - radius);
				int gridXEnd = Math.min(56, x + radius);				
				int gridYStart = Math.max(0, y - radius);
				int gridYEnd =  Math.min(64, y + radius);
            
				// Check grid tiles on the circumference of square at set radius
				for(int xx = gridXStart; xx <= gridXEnd; xx++) {
					for(int yy = gridYStart; yy <= gridYEnd; yy++) {
                        
						// Check only tiles on the circumference
						if(xx == x - radius || xx == x + radius || yy == y - radius || yy == y + radius) {
							
							// Suitable location found, end brute force search
							if(isValidLocation(xx, yy)) {
								// The first valid tile wins, scanning columns left to right and
								// rows top to bottom within the smallest ring that has one; the
								// view then refocuses on the new spot.
								this.setCoordinates(xx, yy);
								focus(false);
								return;
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean startDemolish() {
		if(super.startDemolish()) {
			// Game is notified only when the base class actually started demolition (or, below,
			// the upgrade).
			Game.buildingDestroyed(getKey());
			return true;
		} else
			return false;
	}

	@Override
	public boolean startUpgrade() {
		if(super.startUpgrade()) {
			Game.buildingUpgraded(getKey());
			return true;
		} else
			return false;
	}
	
	@Override
	public String getSummary() {
		// Checks run in priority order: construction, upgrade, demolition, then a missing road. A
		// ready object that has a road, or does not need one, gets an empty string.
		if(getState() == 2)
			return GameActivity.instance.getResources().getString(R.string.construction_time_left, F.timeFormat(getConstructionTimeLeftSeconds()));
		
		if(getState() == 4)
			return GameActivity.instance.getResources().getString(R.string.upgrading_to_level, getCurrentUpgradeLevel() + 1) + "\n\n" + GameActivity.instance.getResources().getString(R.string.upgrade_time_left, F.timeFormat(getUpgradeTimeLeftSeconds()));
		
		if(getState() == 5)
			return GameActivity.instance.getResources().getString(R.string.destroy_time_left, F.timeFormat(getDemolishTimeLeftSeconds()));
		
		if(checkForRoad() && !hasRoad())
			return GameActivity.instance.getResources().getString(R.string.building_needs_road);
		
		return "";
	}
    
	/* EMPTY METHODS */	
	public long getProfitTime() { return 0; }
    
	public Alert getProfitTimer() { return null; }
	public void setProfitTimer(Alert alert) { }
	
	/* END: EMPTY METHODS */
	
	// Focus to this object when shown in viewport
	@Override
	public void focus() {
		Viewport viewPort = Engine.viewport;
		
		if(viewPort != null) {
			// Resets the zoom to the default before centring on the object's midpoint, so the
			// focused object appears at a known scale.
			viewPort.setZoom(Viewport.DEFAULT_ZOOM);
			viewPort.setCenter(getX() + getWidth()/2, getY() + getHeight()/2);
		}
	}
	
	
	// BUILD
	
	@Override
	public boolean iCanAffordToBuildThis() {
		int bronzeMedalsNeeded = ObjectManager.bronzeMedalsNeededToBuild(key);
		// A requirement of 0 or less means no medals of that kind are needed; each medal kind must
		// be covered on its own.
		if(bronzeMedalsNeeded > 0 && bronzeMedalsNeeded > GameState.getAmountBronzeMedals())
			return false;
		
		int silverMedalsNeeded = ObjectManager.silverMedalsNeededToBuild(key);
		if(silverMedalsNeeded > 0 && silverMedalsNeeded > GameState.getAmountSilverMedals())
			return false;
		
		int goldMedalsNeeded = ObjectManager.goldMedalsNeededToBuild(key);
		if(goldMedalsNeeded > 0 && goldMedalsNeeded > GameState.getAmountGoldMedals())
			return false;
		
		// Once the facility limit is reached, the diamond price is the limit's; build() still
		// charges the cash and gold, so the base affordability check applies too.
		if(ObjectManager.maximumFacilitiesReached(key)) {
			long diamondsNeeded = ObjectManager.getDiamondsCostWhenMaximumReached(key);
			// Both conditions must hold: enough diamonds for the over-limit price and the base
			// cash and gold check.
			return diamondsNeeded <= SSActivity.currentGame.getAmountDiamonds() && super.iCanAffordToBuildThis();
		} else {		
			return super.iCanAffordToBuildThis();
		}
	}
	
	@Override
	public long getConstructionDiamonds() {
		// Once the facility limit is reached, the over-limit diamond price replaces the normal
		// one, which also changes what build() charges and tracks.
		if(maximumFacilitiesReached())
			return ObjectManager.getDiamondsCostWhenMaximumReached(getKey());
		else
			return super.getConstructionDiamonds();
	}
	
	@Override
	public boolean build() {
		Grid grid = SSActivity.currentGame.getGrid();
		// An object that was placed before (it has an old location or finished construction) is
		// only re-fixed on its tiles, with no charge and no new construction.
		if(oldLocation != null || constructionComplete) {
            
			// if already placed before, fix in new position
			if(isValidLocation()) {
				setState(3);
				for(int x = gridX; x < gridX + getBlocksSizeX(); x++) {
					for(int y = gridY; y < gridY + getBlocksSizeY(); y++) {
						// This path skips tiles the grid returns as null; the new-build loop below
						// does not.
						if(grid.getTile(x, y) != null)
							grid.getTile(x, y).placeObject(this);
					}
				}
				setZindex();
				RewardManager.objectRelocated();
				return true;
			} else
				return false;
			
		} else if(isValidLocation() && !isLocked() && iCanAffordToBuildThis()) {
			
			// In this class getConstructionXP returns 0, so XP labels appear only when an override
			// returns a positive value.
			if(getConstructionXP() > 0) {
				ArrayList<ProfitLabel> generatedResources = new ArrayList<ProfitLabel>();
				generatedResources.add(new ProfitLabel(Image.fromCache("images/icon_xp.png"), getConstructionXP()));
				createLabels(generatedResources);
				animateProfitLabels();
			}
			
			// The price is charged only after location, lock and affordability checks have passed;
			// diamonds use getConstructionDiamonds, so the over-limit price applies here.
			SSActivity.currentGame.substractCash(getConstructionCash());
			SSActivity.currentGame.substractGold(getConstructionGold());
			SSActivity.currentGame.substractDiamonds(getConstructionDiamonds());
			
			SSActivity.currentGame.addXP(getConstructionXP());
			
			// show construction icon while construction takes time, otherwise clear the icon
			if(getConstructionTime() > 0) {
				icon.setImagePath("images/icon_construction.png");
				makeGray();
			} else {
				icon.setImagePath("images/icon_transparent.png");
			}
			
			RewardManager.objectBuilt(this);
			Game.buildingConstructed(getKey());
			// Only one spend event is tracked, in priority order gold, then cash, then diamonds. A
			// build costing both gold and cash is tracked as gold only.
			if(getConstructionGold() > 0)
				GameActivity.trackGoldEvent(getKey(), getConstructionGold());
			else if(getConstructionCash() > 0)
				GameActivity.trackCashEvent(getKey(), getConstructionCash());
			else if(getConstructionDiamonds() > 0) {
				GameActivity.trackDiamondsEvent(getKey(), getConstructionDiamonds());
				Game.diamondsSpentOnConstruction(getKey(), getConstructionDiamonds());
			}
			
			// reserve this object's tiles
			for(int x = gridX; x < gridX + getBlocksSizeX(); x++) {
				for(int y = gridY; y < gridY + getBlocksSizeY(); y++) {
					grid.getTile(x, y).placeObject(this);
				}
			}
			
			// A zero construction time skips the countdown and makes the object ready at once. The
			// state is set after the timer starts, so setState can show the construction icon.
			if(getConstructionTime() > 0) {
				SoundManager.playSfx("build");
				startConstruction(); // starts construction process and countdown
				setState(2);
				
			} else
				setState(3);
			
			// update z-index because of possible differences in size
			setZindex();
			// The object is saved only on the new-build path; the relocation path above returns
			// without saving here.
			saveToDb();
			
		} else
			return false;
    	
		return true;
	}
	
	@Override
	public long getUpgradeXP() {
		return 0;
	}
	
	@Override
	public long getConstructionXP() {
		return 0;
	}
	
	@Override
	public boolean speedUp(long seconds) {
		if(super.speedUp(seconds)) {
			// The reward is counted only when the base speed-up succeeded.
			RewardManager.speedUpExecuted();
			return true;
		} else
			return false;
	}
	
	/* ABSTRACT METHODS */
	@Override
	public String getImageFileName(Integer level, Integer upgradeIndex, Integer skinChoice, boolean imagePreview, boolean icon) {
		return ObjectManager.getImageFileName(key, level, upgradeIndex, skinChoice, imagePreview, icon);
	}
}
