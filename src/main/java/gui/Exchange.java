/*
 * Shows a single exchange dialog that turns one resource into another: cash into passengers, cargo
 * or tourist points, and diamonds into cash or fuel. Each show method posts its work to the UI
 * thread, makes sure the dialog exists, fills in the title, icons and price, and replaces the OK
 * listener with one that holds that price and amount. It then calls open. When the player cannot
 * pay in cash, the dialog is refilled as a cash exchange for the difference. When diamonds are
 * short, all windows close and the shop opens. Hiding clears the static instance, so the next call
 * builds and inflates a new window.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import definitions.Variables;

import engine.GameActivity;

import game.Game;
import game.GameState;

import gui.component.Button;

import managers.WindowManager;

import objects.DestinationForCargo;
import objects.DestinationForPassengers;

public class Exchange extends Window {
  /**
   * The resource the player is short of. Only CASH, FUEL and TOURISTPOINTS have a branch in show,
   * so show sets no contents for DIAMONDS.
   */
  public static enum Currency {DIAMONDS, CASH, FUEL, TOURISTPOINTS};
  
  /**
   * The one live dialog, or null after hide. The static methods recreate it on demand through
   * checkInstance.
   */
  static Exchange instance;
  TextView title;
  ImageView inputImage;
  ImageView outputImage;
  TextView outputValue;
  Button ok;
  private ImageView cancel;
  
  private Exchange() {
    super(R.layout.exchange, true);
  }

  /**
   * Shows the window only when it is not already visible. The show methods fill the instance
   * before calling this, so an open dialog gets its new content in place and is not shown twice.
   */
  public static void open() {
    if (!isOpen()) {
      checkInstance();
      instance.show();
    }
  }
  public static void close() {
    if (instance != null)
      instance.hide();
  }  
  @Override public void hide() {
    super.hide();
    // Nulling the static after super.hide makes the next checkInstance build a new window instead
    // of reusing this one.
    instance = null;      
  }  
  /**
   * Each show method calls this before it writes to the view fields, so the dialog exists and is
   * inflated first.
   */
  public static void checkInstance() {
    if (instance == null) {
      instance = new Exchange();
      instance.inflate();
    }
  }
  public static boolean isOpen() {
    // Both checks are needed, because checkInstance creates the instance before the window manager
    // shows it.
    return instance != null && WindowManager.isVisible(Exchange.class.getName());
  }
  
  @Override public void getElements() {
    View view = getView();
    title = (TextView)view.findViewById(R.id.exchange_title);
    inputImage = (ImageView)view.findViewById(R.id.button_currency_image);
    outputImage = (ImageView)view.findViewById(R.id.exchange_output_image);
    outputValue = (TextView)view.findViewById(R.id.exchange_output_value);
    ok = (Button)view.findViewById(R.id.exchange_ok);
    cancel = (ImageView)view.findViewById(R.id.close_exchange);
  }
  /**
   * Only the close control gets a fixed listener here. The listener on ok is set by each show
   * method, because it holds that exchange's price and amount.
   */
  @Override public void addListeners() {
    cancel.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Taps are ignored unless this window has focus.
        if (hasFocus())
          hide();
      }
    });
  }


  public static void showPassengersNeeded(final DestinationForPassengers destination) {
    // The shortfall is read on the calling thread before posting, so the dialog offers the amount
    // missing at the time of this call. Zero or a negative value opens nothing.
    final long passengersNeeded = destination.passengersNeeded();    
    if (passengersNeeded <= 0) return;
    
    Game.executeOnUiThread(new Runnable() {
      @Override public void run() {
        checkInstance();    
        
        // Charges the missing share of the destination's profit, rounded up, e.g. 30 missing of
        // 100 passengers at 500 profit gives 30 * 500 / 100 = 150 cash.
        final long cash = (int) Math.ceil((double) passengersNeeded * destination.getProfitCash() / destination.getPassengers());
        instance.title.setText(GameActivity.instance.getResources().getString(R.string.you_need_more_passengers));
        instance.inputImage.setImageResource(R.drawable.cash_small);
        instance.ok.setText(String.valueOf(cash));
        instance.outputImage.setImageResource(R.drawable.passengers_small);
        instance.outputValue.setText(String.valueOf(passengersNeeded));
        instance.ok.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            if (WindowManager.hasFocus(Exchange.class.getName())) {
              // When cash is short, the dialog is refilled as a cash exchange for the difference,
              // which replaces this OK listener. For example, a price of 150 with 100 in hand asks
              // for 50 cash.
              if (cash > GameState.getAmountCash()) {
                show(Exchange.Currency.CASH, cash - GameState.getAmountCash());
              } else {
                // Cash is taken before the passengers are added and the dialog closed, and all of
                // this runs only when the balance covers the price.
                GameState.substractCash(cash);
                GameState.addPassengers(passengersNeeded, true);
                Exchange.close();
                Game.trackCashEvent("Exchange to passengers", cash);
              }
            }
          }
        });
    
        open();
      }
    });
  }

  /**
   * Works like showPassengersNeeded but for cargo. The price divides by the destination's
   * getCargoCost value rather than by a passenger count.
   */
  public static void showCargoNeeded(final DestinationForCargo destination) {
    final long cargoNeeded = destination.cargoNeeded();   
    if (cargoNeeded <= 0) return;
    
    Game.executeOnUiThread(new Runnable() {
      @Override public void run() {
        checkInstance();

        // The missing share of the flight's profit cash: 35 of 135 cargo for 3800 costs 986 (rounded up).
        final long cash = (int) Math.ceil((double) cargoNeeded * destination.getProfitCash() / destination.getCargoCost());
        instance.title.setText(GameActivity.instance.getResources().getString(R.string.you_need_more_cargo));
        instance.inputImage.setImageResource(R.drawable.cash_small);
        instance.ok.setText(String.valueOf(cash));
        instance.outputImage.setImageResource(R.drawable.cargo_small);
        instance.outputValue.setText(String.valueOf(cargoNeeded));
        instance.ok.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            if (WindowManager.hasFocus(Exchange.class.getName())) {
              // When cash is short, the dialog switches to buying the missing cash, and the cargo
              // offer is dropped.
              if (cash > GameState.getAmountCash()) {
                show(Exchange.Currency.CASH, cash - GameState.getAmountCash());
              } else {
                GameState.substractCash(cash);
                GameState.addCargo(cargoNeeded, true);
                Exchange.close();
                Game.trackCashEvent("Exchange to cargo", cash);
              }
            }
          }
        });
    
        open();
      }
    });
  }


  /**
   * Fills the dialog for the given shortfall. Cash and fuel are bought with diamonds, and tourist
   * points are bought with cash.
   */
  public static void show(final Currency currency, final long amount) {
    Game.executeOnUiThread(new Runnable() {
      public void run() {
        checkInstance();
        
        if (currency == Currency.CASH) {
          // Integer division rounds the diamond price down, but it is never below 1. With a rate
          // of 100, 250 cash costs 2 diamonds and 50 cash costs 1.
          final long diamonds = Math.max(1, amount / Variables.getDiamondsToCash());
          instance.title.setText(GameActivity.instance.getResources().getString(R.string.you_need_more_cash));
          instance.inputImage.setImageResource(R.drawable.diamond_small);
          instance.ok.setText(String.valueOf(diamonds));
          instance.outputImage.setImageResource(R.drawable.cash_small);
          instance.outputValue.setText(String.valueOf(amount));
          instance.ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              if (WindowManager.hasFocus(Exchange.class.getName())) {
                // No partial exchange is made. Without enough diamonds, every window closes and
                // the shop opens on its SHOP page.
                if (diamonds > GameState.getAmountDiamonds()) {
                  WindowManager.closeAll();
                  ShopMenu.showType(ShopMenu.Type.SHOP);
                  Game.buttonClicked("Currency menu", "Cash exchange");
                } else {
                  GameState.substractDiamonds(diamonds);
                  GameState.addCash(amount, false);
                  Exchange.close();
                  Game.diamondsSpentOnExchangeToCash(diamonds);
                  Game.trackDiamondsEvent("Exchange to cash", diamonds);
                }
              }
            }
          });
        } else if (currency == Currency.FUEL) {
          // Uses the same rounding as cash, with the fuel rate. With a rate of 10, 25 fuel costs 2
          // diamonds.
          final long diamonds = Math.max(1, amount / Variables.getDiamondsToFuel());
          instance.title.setText(GameActivity.instance.getResources().getString(R.string.you_need_more_fuel));
          instance.inputImage.setImageResource(R.drawable.diamond_small);
          instance.ok.setText(String.valueOf(diamonds));
          instance.outputImage.setImageResource(R.drawable.fuel_small);
          instance.outputValue.setText(String.valueOf(amount));
          instance.ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              if (WindowManager.hasFocus(Exchange.class.getName())) {
                if (diamonds > GameState.getAmountDiamonds()) {
                  WindowManager.closeAll();
                  ShopMenu.showType(ShopMenu.Type.SHOP);
                  Game.buttonClicked("Currency menu", "Fuel exchange");
                } else {
                  GameState.substractDiamonds(diamonds);
                  GameState.addFuel(amount, true);
                  Exchange.close();
                  Game.diamondsSpentOnExchangeToFuel(diamonds);
                  Game.trackDiamondsEvent("Exchange to fuel", diamonds);
                }
              }
            }
          });
        } else if (currency == Currency.TOURISTPOINTS) {
          // The price here is in cash, so a shortfall chains into the cash exchange below, and
          // from there possibly into the shop.
          final long cash = Variables.getCashCostOfTouristPoints(amount);
          instance.title.setText(GameActivity.instance.getResources().getString(R.string.you_need_more_tourist_points));
          instance.inputImage.setImageResource(R.drawable.cash_small);
          instance.ok.setText(String.valueOf(cash));
          instance.outputImage.setImageResource(R.drawable.tourist_small);
          instance.outputValue.setText(String.valueOf(amount));
          instance.ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              if (WindowManager.hasFocus(Exchange.class.getName())) {
                if (cash > GameState.getAmountCash()) {
                  show(Exchange.Currency.CASH, cash - GameState.getAmountCash());
                } else {
                  GameState.substractCash(cash);
                  GameState.addTouristPoints(amount, true);
                  Exchange.close();
                  Game.trackCashEvent("Exchange to touristpoints", cash);
                }
              }
            }
          });
        }
    
        // Called after the content is set, so a newly shown window already holds the chosen
        // exchange.
        open();
      }
    });
  }

}
