/*
 * Lists passenger destinations for one airplane, shows the player's bronze, silver and gold medal
 * counts, and scrolls to the first destination that suits the plane. open stores the plane in a
 * static field, drops the grid cache, binds the list through GridViewDestinationsForPassengers
 * with that plane, and shows the window without animation. hide undoes this by closing the guide,
 * dropping the cache again and clearing both the instance and the plane.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.soldarix.ciabasis.R;

import game.Game;
import game.GameState;

import gui.component.TextStrokeView;

import java.util.ArrayList;

import managers.WindowManager;

import objects.DestinationForPassengers;

public class DestinationListForPassengers extends Window {
	private ImageView close;
	private ListView list;
	private TextStrokeView bronze_medals;
	private TextStrokeView silver_medals;
	private TextStrokeView gold_medals;

	private static DestinationListForPassengers instance = null;
	/**
	 * The plane whose destinations are shown. It is set by open before update reads it, and
	 * cleared by hide.
	 */
	private static vehicles.Airplane plane;

	// ----------------------------------------------------------------------------
	// DestinationListForPassengers
	// ----------------------------------------------------------------------------
	private DestinationListForPassengers() {
		super(R.layout.destination_list_for_passengers, false);
	}

	// ----------------------------------------------------------------------------
	// open
	// ----------------------------------------------------------------------------
	public static void open(vehicles.Airplane _plane) {
		// A call while the window is visible is ignored and does not switch to another plane.
		// _plane must not be null, since it is dereferenced below.
		if (!isOpen()) {
			plane = _plane;
			checkInstance();
			// The cache is dropped before binding so the rows are rebuilt for the new plane rather
			// than the previous one.
			GridViewDestinationsForPassengers.dropCache();
			instance.update();

			ArrayList<String> destinations = DestinationForPassengers.getListOfNames();
			
			instance.showImmediatelyWithoutAnimation();
			
			// May be null, in which case the list keeps its default position.
			DestinationForPassengers scrollTo = plane.getFirstDestinationForPlanesWithThisSizeOrBigger();
			
			// Scroll to next possible destination
			if (scrollTo != null) {
				// Compares names case-insensitively against the destination key and uses the index
				// in the name list as the list row position.
				for (int p = 0; p < destinations.size(); p++) {
					if (destinations.get(p).equalsIgnoreCase(scrollTo.getKey())) {
						instance.list.setSelection(p);
					}
				}
			}
		}
	}

	// ----------------------------------------------------------------------------
	// close
	// ----------------------------------------------------------------------------
	public static void close() {
		if (instance != null)
			instance.hide();
	}

	// ----------------------------------------------------------------------------
	// hide
	// ----------------------------------------------------------------------------
	@Override
	public void hide() {
		// The guide is closed together with the window, and the cache is dropped so nothing from
		// this plane is left for the next open.
		CiaGuide.close();
		super.hide();
		GridViewDestinationsForPassengers.dropCache();
		instance = null;
		plane = null;
	}

	// ----------------------------------------------------------------------------
	// checkInstance
	// ----------------------------------------------------------------------------
	public static void checkInstance() {
		if (instance == null) {
			instance = new DestinationListForPassengers();
			instance.inflate();
		}
	}

	// ----------------------------------------------------------------------------
	// isOpen
	// ----------------------------------------------------------------------------
	public static boolean isOpen() {
		return instance != null && WindowManager.isVisible(DestinationListForPassengers.class.getName());
	}

	// ----------------------------------------------------------------------------
	// getElements
	// ----------------------------------------------------------------------------
	@Override
	public void getElements() {
		View view = getView();
		close = (ImageView) view.findViewById(R.id.close_destinationlist);
		list = (ListView) view.findViewById(R.id.grid);
		bronze_medals = (TextStrokeView) view.findViewById(R.id.medal_bronze_amount);
		silver_medals = (TextStrokeView) view.findViewById(R.id.medal_silver_amount);
		gold_medals = (TextStrokeView) view.findViewById(R.id.medal_gold_amount);
	}

	// ----------------------------------------------------------------------------
	// addListeners
	// ----------------------------------------------------------------------------
	@Override
	public void addListeners() {
		// Unlike the other windows, this close handler does not check focus. It also restores the
		// HUD action icons and clears any error message.
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Game.hud.showActionIcons();
				Game.hud.hideConfirmIcons();
				hide();
				ErrorMessage.close();
			}
		});
	}

	// ----------------------------------------------------------------------------
	// update
	// ----------------------------------------------------------------------------
	public void update() {
		// Binds the list adapter to the stored plane, so plane must be set before this runs.
		GridViewDestinationsForPassengers.attach(Game.instance, list, plane);
		bronze_medals.setText(String.valueOf(GameState.getAmountBronzeMedals()));
		silver_medals.setText(String.valueOf(GameState.getAmountSilverMedals()));
		gold_medals.setText(String.valueOf(GameState.getAmountGoldMedals()));
	}
}
