package gui;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import game.Game;
import game.GameState;

import gui.component.Button;

import managers.AdManager;
import managers.WindowManager;

import objects.GridObject;

/**
 * Single-instance dialog offering to finish an object's timer at once. While open it refreshes its
 * labels every 300 ms.
 */
public class Speedup extends Window {

	private static Speedup instance 		= null;

	private TextView title;
	private TextView time;
	private ImageView image;
	private TextView diamondsValue;
	private Button ok;
	private Button cancel;
	
	private GridObject object;
	
	private static boolean videoSpeedup = false;
	
	/**
	 * Instantiate the window.
	 */
	private Speedup() {
		super(R.layout.speedup, true);
	}
	
	/**
	 * Open the window.
	 */
	public static void open(GridObject _object) {
		if (!isOpen()) {
			// Create new window.
			checkInstance();
			
			// Must be set before update(), which reads the object's remaining seconds and cost.
			instance.object = _object;
			
			// Update elements.
			instance.update();
			
			// Show the window.
			instance.show();
		}
	}
	
	/**
	 * Close the window.
	 */
	public static void close() {
		if (instance != null) {
			instance.hide();
		}
	}

	@Override
	public void hide() {
		// Close the window.
		super.hide();
		
		instance = null;
		// Clearing the instance also ends the reload loop, whose runnable checks for null.
		object = null;
	}
	
	/**
	 * Instantiate the window if it isn't already.
	 */
	public static void checkInstance() {
		if (instance == null) {
			// Create new window.
			instance = new Speedup();
			
			// Inflate layout.
			instance.inflate();
		}
	}
	
	/**
	 * Check if the window is open.
	 * 
	 * @return 	Returns if the window is open.
	 */
	public static boolean isOpen() {
		return instance != null && WindowManager.isVisible(Speedup.class.getName());
	}
	
	/**
	 * Get the elements from the layout.
	 */
	@Override
	public void getElements() {
		View view = getView();
		
		title = (TextView) view.findViewById(R.id.title);
		time = (TextView) view.findViewById(R.id.time);
		image = (ImageView) view.findViewById(R.id.button_ok_image);
		diamondsValue = (TextView) view.findViewById(R.id.button_ok_text);
		ok = (Button) view.findViewById(R.id.button_ok);
		cancel = (Button) view.findViewById(R.id.button_cancel);
	}
	
	/**
	 * Update the window.
	 */
	public void update() {
		long seconds = object.getSpeedUpSeconds();
		long diamonds = object.getSpeedUpCostDiamonds();
		
		videoSpeedup = false;
		
		// Set button states.
		title.setText(R.string.speedup);
		time.setText(F.timeFormat(seconds));
		if (videoSpeedup) {
			diamondsValue.setText("1");
			image.setImageResource(R.drawable.incentivized_video);
		}
		else {
			diamondsValue.setText(F.numberFormat(diamonds, false));
			image.setImageResource(R.drawable.diamond);
		}
		
		// Reload the window.
		reload();
	}
	
	/**
	 * Add event listeners to the elements.
	 */
	@Override
	public void addListeners() {
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus()) {
					// Check if video speedup is required.
					if (videoSpeedup) {
						// Speed up the object.
						object.speedUp(object.getSpeedUpSeconds()-5);
						object.focus();
						
						// Show the video.
						AdManager.showVideo(new Runnable() { public void run() { }});
					}
					// Diamonds speedup is required.
					else {
						// Get cost speedup time.
						long diamonds = object.getSpeedUpCostDiamonds();
						
						// Check if not enough diamonds.
						if (diamonds > GameState.getAmountDiamonds()) {
							// Show the GoToBank screen.
							GoToBank.open(diamonds-GameState.getAmountDiamonds());
						}
						else {
							// Check for a construction.
							if (object.getConstructionExpirationTimeStamp() != null && object.getConstructionExpirationTimeStamp() > 0) {
								Game.diamondsSpentOnUpspeedingConstruction(object.getKey(), diamonds);
							}
							// Check for an upgrade.
							else if (object.getUpgradeExpirationTimeStamp() != null && object.getUpgradeExpirationTimeStamp() > 0) {
								Game.diamondsSpentOnUpspeedingAnUpgrade(object.getKey(), diamonds);
							}
							// Check for a demolish.
							else if (object.getDemolishExpirationTimeStamp() != null && object.getDemolishExpirationTimeStamp() > 0) {
								Game.diamondsSpentOnUpspeedingDestroy(object.getKey(), diamonds);
							}
							
							// Remove diamonds.
							GameState.substractDiamonds(diamonds);
							
							// Apply the speedup.
							object.speedUp(object.getSpeedUpSeconds());
							
							// Track with diamond event.
							Game.trackDiamondsEvent("Speedup", diamonds);
							
							// Close all windows.
							WindowManager.closeAll();
						}
					}
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus()) {
					Speedup.this.hide();
				}
			}
		});
	}
	
	/**
	 * Reload the window after a short delay.
	 */
	private void reload() {
		// update() calls reload() again each time, giving about three refreshes per second until
		// the window closes. Handler() binds to the calling thread's Looper.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (instance != null && isOpen()) {
					// Update the buttons.
					instance.update();
				}
			}
		}, 300);
	}
}
