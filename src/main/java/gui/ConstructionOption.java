/*
 * Shows the construction details of one buildable object, chosen by key, and on confirmation
 * places a new unit of that object on the map for the player to drag into position. open stores
 * the key in a static field, creates and inflates the single shared window if needed, then update
 * fills the title, details and preview and attaches the OK handler. The OK handler runs a fixed
 * chain of checks in order: medals, lock state, hangar limit, diamonds, then cash. The first check
 * that fails shows a message or purchase dialog and releases any dragged objects. Only when every
 * check passes is the unit added and the window closed.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import data.DataCollection;

import definitions.ObjectDefinition;

import engine.GameActivity;

import game.Game;
import game.GameState;

import gui.component.Button;

import interfaces.Buildable;

import managers.ObjectManager;
import managers.WindowManager;

import objects.DestinationForPassengers;
import objects.StaticUnit;
import objects.TrafficTower;

public class ConstructionOption extends Window {
	private ImageView preview;
	private ImageView lock;
	private TextView title;
	private TextView properties;
	private Button ok;
	private Button cancel;

	/**
	 * The one shared window and the key it shows. open sets both and hide clears both, so
	 * getActiveKey returns null whenever the window has been hidden.
	 */
	private static ConstructionOption instance = null;
	private static String activeKey;

	// ----------------------------------------------------------------------------
	// ConstructionOption
	// ----------------------------------------------------------------------------
	private ConstructionOption() {
		super(R.layout.construction_option_menu, false);
	}

	// ----------------------------------------------------------------------------
	// open
	// ----------------------------------------------------------------------------
	public static void open(String key) {
		// A call made while the window is visible is ignored, so the key from the first call stays
		// active.
		if (!isOpen()) {
			activeKey = key;
			checkInstance();
			// update must run before show so the window appears with the new key's text, preview
			// and OK handler.
			instance.update();
			instance.show();
		}
	}

	// ----------------------------------------------------------------------------
	// close
	// ----------------------------------------------------------------------------
	public static void close() {
		if (instance != null) {
			instance.hide();
		}
	}

	// ----------------------------------------------------------------------------
	// hide
	// ----------------------------------------------------------------------------
	@Override
	public void hide() {
		super.hide();
		// Clearing the instance makes the next open build and inflate a fresh window instead of
		// reusing hidden views.
		instance = null;
		activeKey = null;
	}

	// ----------------------------------------------------------------------------
	// checkInstance
	// ----------------------------------------------------------------------------
	public static void checkInstance() {
		if (instance == null) {
			instance = new ConstructionOption();
			instance.inflate();
		}
	}

	// ----------------------------------------------------------------------------
	// isOpen
	// ----------------------------------------------------------------------------
	public static boolean isOpen() {
		// Both conditions must hold: an instance alone does not mean the window is on screen.
		return instance != null && WindowManager.isVisible(ConstructionOption.class.getName());
	}

	// ----------------------------------------------------------------------------
	// getElements
	// ----------------------------------------------------------------------------
	@Override
	public void getElements() {
		View view = getView();
		lock = (ImageView) view.findViewById(R.id.building_lock);
		preview = (ImageView) view.findViewById(R.id.building_image);
		title = (TextView) view.findViewById(R.id.building_name);
		properties = (TextView) view.findViewById(R.id.building_details);
		ok = (Button) view.findViewById(R.id.button_ok);
		cancel = (Button) view.findViewById(R.id.button_cancel);
	}

	// ----------------------------------------------------------------------------
	// addListeners
	// ----------------------------------------------------------------------------
	@Override
	public void addListeners() {
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus()) {
					hide();
				}
			}
		});

	}

	// ----------------------------------------------------------------------------
	// update
	// ----------------------------------------------------------------------------
	private void update() {
		// A null or empty key leaves the views as they were and attaches no OK handler.
		if (activeKey == null || activeKey.equals("")) return;
		String name = ObjectDefinition.getProperty(activeKey, "name");

		instance.title.setText(name);
		instance.properties.setText(ObjectManager.getConstructionDetails(activeKey));
		
		// Locked objects show the lock icon over a gray preview, while unlocked ones hide the lock
		// entirely (GONE) and use the normal preview.
		if (ObjectManager.isLocked(activeKey)) {
			instance.lock.setVisibility(View.VISIBLE);
			instance.setDirtyBitmap(preview, ObjectManager.getGrayPreviewBitmap(activeKey));	
		} else {
			instance.lock.setVisibility(View.GONE);
			instance.setDirtyBitmap(preview, ObjectManager.getPreviewBitmap(activeKey));
		}
		
		// The handler is attached again on every update and reads the static activeKey when it is
		// clicked.
		instance.ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (WindowManager.hasFocus(ConstructionOption.class.getName())) {
					// Clean up previous object
					Buildable previousObject = GameState.getDraggingObject();
					// Removes any object the player is still dragging, so at most one unplaced
					// unit exists when the new one is added.
					if (previousObject != null) {
						GameState.removeUnit(previousObject);
					}
					
					DataCollection.Record record = new DataCollection.Record();
					record.setValue("key", activeKey);

					// The unit is built from a record that holds only the key, and its diamond,
					// cash and unlock-level values feed the checks below.
					StaticUnit object = ObjectManager.getObject(1, record);
					
					// Medal checks come first, then the lock, the hangar limit, diamonds and cash,
					// and only the first failing condition is reported. A requirement of zero
					// never blocks construction.
					int bronzeMedalsNeeded = ObjectManager.bronzeMedalsNeededToBuild(activeKey);
					int silverMedalsNeeded = ObjectManager.silverMedalsNeededToBuild(activeKey);
					int goldMedalsNeeded = ObjectManager.goldMedalsNeededToBuild(activeKey);
					// Example: needing 3 bronze medals with 1 owned shows the message with a
					// shortfall of 2.
					if (bronzeMedalsNeeded > 0 && bronzeMedalsNeeded > GameState.getAmountBronzeMedals()) {
						Tutorial.showSimple(
								Game.Character.SARAH, 
								GameActivity.instance.getResources().getString(R.string.not_enough_bronze_stars), 
								GameActivity.instance.getResources().getString(R.string.not_enough_bronze_stars_how_to_receive, bronzeMedalsNeeded - GameState.getAmountBronzeMedals(), DestinationForPassengers.BRONZE_MEDAL_FLIGHTS));				
						GameState.releaseDraggedObjects();
					} else if (silverMedalsNeeded > 0 && silverMedalsNeeded > GameState.getAmountSilverMedals()) {
						Tutorial.showSimple(
								Game.Character.SARAH, 
								GameActivity.instance.getResources().getString(R.string.not_enough_silver_stars), 
								GameActivity.instance.getResources().getString(R.string.not_enough_silver_stars_how_to_receive, silverMedalsNeeded - GameState.getAmountSilverMedals(), DestinationForPassengers.SILVER_MEDAL_FLIGHTS));
						GameState.releaseDraggedObjects();
					} else if (goldMedalsNeeded > 0 && goldMedalsNeeded > GameState.getAmountGoldMedals()) {
						Tutorial.showSimple(
								Game.Character.SARAH, 
								GameActivity.instance.getResources().getString(R.string.not_enough_gold_stars), 
								GameActivity.instance.getResources().getString(R.string.not_enough_gold_stars_how_to_receive, goldMedalsNeeded - GameState.getAmountGoldMedals(), DestinationForPassengers.GOLD_MEDAL_FLIGHTS));
						GameState.releaseDraggedObjects();
					} else if (ObjectManager.isLocked(activeKey)) {
						ErrorMessage.show(GameActivity.instance.getResources().getString(R.string.will_be_unlocked_at, object.getUnlockLevel()));
						GameState.releaseDraggedObjects();
					} else if (activeKey.startsWith("hangar") && (TrafficTower.get() == null || GameState.countFacilities(objects.Hangar.class) >= TrafficTower.get().getMaxHangars())) {
						// With no tower at all this falls to the upgrade message, because the
						// first message requires a tower that has no upgrade left.
						if (TrafficTower.get() != null && !TrafficTower.get().isUpgradeAvailable()) {
							ErrorMessage.show(GameActivity.instance.getResources().getString(R.string.cant_build_more_hangars));	
						} else {
							ErrorMessage.show(GameActivity.instance.getResources().getString(R.string.need_to_upgrade_traffic_tower_to_build_more_hangars));
						}
						GameState.releaseDraggedObjects();
					} else if (object.getConstructionDiamonds() > 0 && object.getConstructionDiamonds() > GameState.getAmountDiamonds()) {
						GoToBank.open(object.getConstructionDiamonds() - GameState.getAmountDiamonds());
						GameState.releaseDraggedObjects();
					} else if (object.getConstructionCash() > 0 && object.getConstructionCash() > GameState.getAmountCash()) {
						Exchange.show(Exchange.Currency.CASH, object.getConstructionCash() - GameState.getAmountCash());
						GameState.releaseDraggedObjects();
					} else {
						GameState.addUnit(object);
						// The unit is added first and then moved to a free spot, and the HUD
						// switches from action icons to confirm icons for placement.
						object.findSuitableBuildSpot();
						Game.hud.hideActionIcons();
						Game.hud.showConfirmIcons(true);
						// hide clears activeKey, so every use of the key must come before this
						// call.
						hide();
						WindowManager.closeAll();
						CiaGuide.show(Game.Character.ALEX, GameActivity.instance.getResources().getString(R.string.guide_building_drag_to_empty_space), false);
					}
					
				}
			}
		});
	}

	// ----------------------------------------------------------------------------
	// getActiveKey
	// ----------------------------------------------------------------------------
	public static String getActiveKey() {
		// Returns null when the window is closed, because hide clears the key.
		return activeKey;
	}
}
