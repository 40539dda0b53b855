package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import engine.SSActivity;

import game.Game;
import game.GameState;

import gui.component.Button;
import gui.component.TextStrokeView;
import gui.component.TwoWayGridView;

import managers.ObjectManager;
import managers.WindowManager;

import objects.GridObject;

/**
 * Single-instance shop window with a main menu of category icons and one grid per category. The
 * static activeType outlives the window object until hide() resets it to MAIN.
 */
public class ShopMenu extends Window {

	private static ShopMenu instance = null;
	/**
	 * Kept static so setType can be called before the window exists; getElements and open() apply
	 * whatever type is stored here.
	 */
	private static Type activeType = Type.MAIN;
	private TextStrokeView title;
	private RelativeLayout medals, currencies;

	private View shopIcon, airportIcon, airplanesIcon, housesIcon, accomodationsIcon, attractionsIcon, decorationsIcon, landmarkIcon, optionsRow1, optionsRow2;
	private View close, back;
	private Button backButton;
	private TwoWayGridView grid;
	private TextView landmark_notification_text;
	private View landmark_notification;
	private TextStrokeView bronze_medals, silver_medals, gold_medals;
	
	private ImageView currency1, currency2, currency3, currency4, currency5;

	public enum Type { MAIN, SHOP, AIRPORT, AIRPLANE, HOUSES, ACCOMODATIONS, ATTRACTIONS, DECORATIONS, LANDMARK }
	
	/**
	 * Instantiate the window.
	 */
	private ShopMenu() {
		super(R.layout.shopmenu, false);
	}
	
	/**
	 * Open the window.
	 */
	public static void open() {
		// Only acts when closed, so repeated calls do not reset the tab or reopen the guide.
		if (!isOpen()) {
			Hangar.clearLastHangarWindowViewed();
			
			// Create new window.
			checkInstance();
			
			// Show the window.
			setType(activeType);
			// setType with open false is used here, so its runnable does not call open() again.
			instance.show();
			
			// Show the guide.
			showCiaGuide();
			
			// Track the pageview.
			trackPageview();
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
		// Reset the type.
		setType(Type.MAIN);
		
		// The adapter is detached before the object caches are dropped below.
		if (grid != null) {
			grid.setAdapter(null);
		}
		
		// Hide the guide.
		CiaGuide.close();

		// Close the window.
		super.hide();
		
		// Drop the cached objects.
		GridViewObjects.dropCache();
		
		// Drop the cached treasures.
		GridViewTreasures.dropCache();
		
		// Set directly as well, because setType(MAIN) above only applies its change later in a
		// UI-thread runnable and skips it when the type is already MAIN.
		activeType = Type.MAIN;
		// With the instance cleared, the next open() inflates a fresh window.
		instance = null;
	}
	
	/**
	 * Instantiate the window if it isn't already.
	 */
	public static void checkInstance() {
		// The instance is assigned before inflate(), so setType reached through getElements reuses
		// this window instead of building a second one.
		if (instance == null) {
			// Create new window.
			instance = new ShopMenu();
			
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
		// Both checks are needed: the instance can exist while WindowManager no longer shows it.
		return instance != null && WindowManager.isVisible(ShopMenu.class.getName());
	}
	
	/**
	 * Get the elements from the layout.
	 */
	@Override
	public void getElements() {
		View view = getView();

		shopIcon = view.findViewById(R.id.option1);
		airportIcon = view.findViewById(R.id.option2);
		airplanesIcon = view.findViewById(R.id.option3);
		housesIcon = view.findViewById(R.id.option4);
		accomodationsIcon = view.findViewById(R.id.option5);
		attractionsIcon = view.findViewById(R.id.option6);
		decorationsIcon = view.findViewById(R.id.option7);
		landmarkIcon = view.findViewById(R.id.option8);
		
		optionsRow1 = view.findViewById(R.id.options_row1);
		optionsRow2 = view.findViewById(R.id.options_row2);
		
		close = view.findViewById(R.id.close_shopmenu);
		back = view.findViewById(R.id.button);
		backButton = (Button) view.findViewById(R.id.button_back);
		
		grid = (TwoWayGridView) view.findViewById(R.id.grid);
		
		title = (TextStrokeView) view.findViewById(R.id.title);
		
		bronze_medals = (TextStrokeView) view.findViewById(R.id.medal_bronze_amount);
		silver_medals = (TextStrokeView) view.findViewById(R.id.medal_silver_amount);
		gold_medals = (TextStrokeView) view.findViewById(R.id.medal_gold_amount);
		
		landmark_notification_text = (TextView) view.findViewById(R.id.landmark_notification_text);
		landmark_notification = view.findViewById(R.id.landmark_notification);
		
		medals = (RelativeLayout) view.findViewById(R.id.medals);
		currencies = (RelativeLayout) view.findViewById(R.id.currencies);
		
		currency1 = (ImageView) view.findViewById(R.id.currency1);
		currency2 = (ImageView) view.findViewById(R.id.currency2);
		currency3 = (ImageView) view.findViewById(R.id.currency3);
		currency4 = (ImageView) view.findViewById(R.id.currency4);
		currency5 = (ImageView) view.findViewById(R.id.currency5);
		
		// Fills the freshly inflated views for the stored type.
		setType(activeType);
	}

	/**
	 * Add event listeners to the elements.
	 */
	@Override
	public void addListeners() {
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus()) {
					Game.hud.showActionIcons();
					Game.hud.hideConfirmIcons();
					ShopMenu.this.hide();
				}
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks are ignored unless this window has focus. The type check avoids
				// rebuilding the grid and reopening the guide for the tab already shown.
				if (hasFocus() && activeType != Type.MAIN) {
					setType(Type.MAIN);
					showCiaGuide();
				}
			}
		});
		
		shopIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus() && activeType != Type.SHOP) {
					setType(Type.SHOP);
					showCiaGuide();
					
					// Track the click.
					SSActivity.trackClickEvent("Treasures icon in shop menu");
				}
			}
		});
		
		airportIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus() && activeType != Type.AIRPORT) {
					setType(Type.AIRPORT);
					showCiaGuide();
				}
			}
		});
		
		airplanesIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus() && activeType != Type.AIRPLANE) {
					setType(Type.AIRPLANE);
					showCiaGuide();
				}
			}
		});
		
		housesIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus() && activeType != Type.HOUSES) {
					setType(Type.HOUSES);
					showCiaGuide();
				}
			}
		});
		
		accomodationsIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus() && activeType != Type.ACCOMODATIONS) {
					setType(Type.ACCOMODATIONS);
					showCiaGuide();
				}
			}
		});
		
		attractionsIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus() && activeType != Type.ATTRACTIONS) {
					setType(Type.ATTRACTIONS);
					showCiaGuide();
				}
			}
		});
		
		decorationsIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus() && activeType != Type.DECORATIONS) {
					setType(Type.DECORATIONS);
					showCiaGuide();
				}
			}
		});
		
		landmarkIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus() && activeType != Type.LANDMARK) {
					setType(Type.LANDMARK);
					showCiaGuide();
				}
			}
		});
	}
	
	/**
	 * Get the type that is active in the shop menu.
	 * 
	 * @return	The active type.
	 */
	public static Type getActiveType() {
		return activeType;
	}
	
	/**
	 * Set the active type of the shop menu.
	 * 
	 * @param type	The active type of the shop menu.
	 */
	public static void setType(final Type type) {
		setType(type, false);
	}
	
	/**
	 * Set the active type of the shop menu.
	 * 
	 * @param type	The active type of the shop menu.
	 * @param open	If the shop menu should open.
	 */
	public static void setType(final Type type, final boolean open) {
		// Work is skipped only when the type is unchanged and the window is already open. While
		// closed the view is always refreshed, which open() relies on when it passes the current
		// type.
		if (!type.equals(activeType) || !isOpen()) {
			// Update on the UI thread.
			Game.executeOnUiThread(new Runnable() {
				public void run() {
					// Check instance.
					checkInstance();
					
					// Empty the layout to recycle grid view objects.
					GridViewObjects.dropCache();
					
					// Display amount medals.
					instance.bronze_medals.setText(String.valueOf(GameState.getAmountBronzeMedals()));
					instance.silver_medals.setText(String.valueOf(GameState.getAmountSilverMedals()));
					instance.gold_medals.setText(String.valueOf(GameState.getAmountGoldMedals()));
					
					// Assigned inside the runnable, so getActiveType() keeps returning the old
					// type until the UI thread has run this.
					activeType = type;
					
					// Apply the settings for the main menu.
					if (activeType == Type.MAIN) {
						// Show the options buttons.
						instance.optionsRow1.setVisibility(View.VISIBLE);
						instance.optionsRow2.setVisibility(View.VISIBLE);
						
						// Hide the button.
						instance.back.setVisibility(View.GONE);
						
						// Hide the grid.
						instance.grid.setVisibility(View.GONE);
						
						// Hide the currencies.
						instance.currencies.setVisibility(View.GONE);
						
						// Show the medals.
						instance.medals.setVisibility(View.VISIBLE);
						
						// Update the title.
						instance.title.setText(SSActivity.instance.getResources().getString(R.string.shop_title));
						
						// Landmarks that can be built with the available medals.
						int buildableLandmarks = 0;
						
						// Iterate all landmarks.
						for (String landmark: GridObject.LANDMARK) {
							// Available for sale.
							if (ObjectManager.isAvailableForSale(landmark)) {
								// Not built yet.
								if (GameState.countFacilities(landmark) <= 0) {
									// Check how many medals of each color is required.
									int bronze = ObjectManager.bronzeMedalsNeededToBuild(landmark);
									int silver = ObjectManager.silverMedalsNeededToBuild(landmark);
									int gold = ObjectManager.goldMedalsNeededToBuild(landmark);
									
									// Check how many medals of each color is available.
									if (bronze > 0 && bronze <= GameState.getAmountBronzeMedals()) {
										++buildableLandmarks;
									}
									else if (silver > 0 && silver <= GameState.getAmountSilverMedals()) {
										++buildableLandmarks;
									}
									else if (gold > 0 && gold <= GameState.getAmountGoldMedals()) {
										++buildableLandmarks;
									}
								}
							}
						}
						
						if (buildableLandmarks > 0) {
							// Show the number.
							instance.landmark_notification.setVisibility(View.VISIBLE);
							instance.landmark_notification_text.setVisibility(View.VISIBLE);
							instance.landmark_notification_text.setText(String.valueOf(buildableLandmarks));
						}
						else {
							// Hide the number.
							instance.landmark_notification.setVisibility(View.GONE);
						}
					}
					
					// Apply the settings for the sub menu.
					else {
						// Hide the options buttons.
						instance.optionsRow1.setVisibility(View.GONE);
						instance.optionsRow2.setVisibility(View.GONE);
						
						// Show the button.
						instance.back.setVisibility(View.VISIBLE);
						
						// Show the grid.
						instance.grid.setVisibility(View.VISIBLE);
						
						// Hide the number.
						instance.landmark_notification.setVisibility(View.GONE);
						
						// Check type.
						// SHOP
						if (activeType == Type.SHOP) {
							// Update the title.
							instance.title.setText(SSActivity.instance.getResources().getString(R.string.shop_title));
							
							// Hide the medals.
							instance.medals.setVisibility(View.GONE);
							
							// On this platform the treasures go into five fixed ImageViews instead
							// of the grid adapter.
							if (Game.getPlatform() == SSActivity.Platform.SFR) {
								// Hide the grid.
								instance.grid.setVisibility(View.GONE);
								
								// Show currencies.
								instance.currencies.setVisibility(View.VISIBLE);
								
								// Use a single cells approach.
								GridViewTreasures.attach(Game.instance, instance.currency1, instance.currency2, instance.currency3, instance.currency4, instance.currency5);
							}
							else {
								// Show the grid.
								instance.grid.setVisibility(View.VISIBLE);
								
								// Hide currencies.
								instance.currencies.setVisibility(View.GONE);
								
								// Add adapter to grid for treasures.
								GridViewTreasures.attach(Game.instance, instance.grid);
							}
							
							// Check if the shop is open.
							if (ShopMenu.isOpen()) {
								// Track treasures.
								rememberTreasuresShown();
							}
						}
						// BUILDINGS
						else {
							// Show the medals.
							instance.medals.setVisibility(View.VISIBLE);
							
							// Update the title.
							if (activeType == Type.ACCOMODATIONS) {
								instance.title.setText(SSActivity.instance.getResources().getString(R.string.shop_accomodations));
							}
							else if (activeType == Type.AIRPLANE) {
								instance.title.setText(SSActivity.instance.getResources().getString(R.string.shop_airplanes));
							}
							else if (activeType == Type.AIRPORT) {
								instance.title.setText(SSActivity.instance.getResources().getString(R.string.shop_airport));
							}
							else if (activeType == Type.ATTRACTIONS) {
								instance.title.setText(SSActivity.instance.getResources().getString(R.string.shop_attractions));
							}
							else if (activeType == Type.DECORATIONS) {
								instance.title.setText(SSActivity.instance.getResources().getString(R.string.shop_decorations));
							}
							else if (activeType == Type.HOUSES) {
								instance.title.setText(SSActivity.instance.getResources().getString(R.string.shop_houses));
							}
							else if (activeType == Type.LANDMARK) {
								instance.title.setText(SSActivity.instance.getResources().getString(R.string.shop_landmarks));
							}
							
							// Add adapter to grid for object facilities.
							GridViewObjects.attach(Game.instance, instance.grid, activeType);
						}
					}
					
					// Check if it should show.
					if (open) {
						open();
					}
					else if (isOpen()) {
						trackPageview();
					}
				}
			});
		}
	}
	
	/**
	 * Open the window and show a specific type.
	 * 
	 * @param type	The type to show.
	 */
	public static void showType(Type type) {
		setType(type, true);
	}
	
	/**
	 * Show the guide.
	 */
	private static void showCiaGuide() {
		// The previous guide is always closed first. MAIN matches no branch, so it ends with no
		// guide shown.
		CiaGuide.close();
		
		if (activeType == Type.SHOP) {
			CiaGuide.show(Game.Character.SARAH, R.drawable.market, SSActivity.instance.getResources().getString(R.string.guide_shop_currencies));
		}
		if (activeType == Type.AIRPORT) {
			CiaGuide.show(Game.Character.TOM, SSActivity.instance.getResources().getString(R.string.guide_shop_airport));
		}
		if (activeType == Type.AIRPLANE) {
			CiaGuide.show(Game.Character.TOM, SSActivity.instance.getResources().getString(R.string.guide_shop_airplanes));
		}
		if (activeType == Type.HOUSES) {
			CiaGuide.show(Game.Character.ALEX, R.drawable.passengers, SSActivity.instance.getResources().getString(R.string.guide_shop_houses));
		}
		if (activeType == Type.ACCOMODATIONS) {
			CiaGuide.show(Game.Character.ALEX, R.drawable.cash, SSActivity.instance.getResources().getString(R.string.guide_shop_accomodations));
		}
		if (activeType == Type.ATTRACTIONS) {
			CiaGuide.show(Game.Character.SARAH, R.drawable.tourist, SSActivity.instance.getResources().getString(R.string.guide_shop_attractions));
		}
		if (activeType == Type.DECORATIONS) {
			CiaGuide.show(Game.Character.SARAH, SSActivity.instance.getResources().getString(R.string.guide_shop_decorations));
		}
		if (activeType == Type.LANDMARK) {
			CiaGuide.show(Game.Character.SARAH, R.drawable.medal_gold, SSActivity.instance.getResources().getString(R.string.guide_shop_landmarks));
		}
	}
	
	/**
	 * Track the pageview for treasures.
	 */
	private static void rememberTreasuresShown() {
		// Remember the session in which the treasures were shown.
		int sessions = F.toInt(SSActivity.dcm.getGameStateProperty("sessions", ""), 0);
		// Stores the current "sessions" value, with 0 passed as the F.toInt default. Calling this
		// again in the same session writes the same number.
		SSActivity.dcm.setGameStateProperty("lastSessionTreasuresAreShown", sessions);
	}
	
	/**
	 * Track this pageview.
	 */
	private static void trackPageview() {
		// Only the SHOP tab is tracked as a pageview.
		if (activeType == Type.SHOP) {
			SSActivity.trackPageview("Currency menu");
			
			// Track treasures.
			rememberTreasuresShown();
		}
	}
}
