/*
 * Builds the passenger destination list for one airplane. attach gives a ListView an adapter that
 * draws each destination as a bitmap snapshot of a filled-in layout. A click listener then checks
 * lock, airplane size, fuel and passengers in that order before it assigns the destination. The
 * list view and the list of destination names are static and shared by the adapter and the
 * listener. dropCache releases them, and each attach starts by calling it.
 */
package gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.soldarix.ciabasis.R;

import common.F;

import engine.GameActivity;

import game.Game;
import game.GameState;

import gui.component.TextStrokeView;

import java.util.ArrayList;

import managers.ObjectManager;
import managers.WindowManager;

import objects.DestinationForPassengers;

public class GridViewDestinationsForPassengers {
  private static ListView view;
  /**
   * Destination names in row order. Both the adapter and the click listener index into this list
   * by position.
   */
  private static ArrayList<String> destinations;

  /**
   * Removes the click listener and hands the view to Window.unbindDrawables before both statics
   * are cleared.
   */
  public static void dropCache() {
    if (view != null) {
      view.setOnItemClickListener(null);    
      if (Build.VERSION.SDK_INT == 11)
        view.setAdapter(null);
      Window.unbindDrawables(view);
    }
    view = null;
    destinations = null;    
  }

  public static void attach(Context context, ListView _view, final vehicles.Airplane plane) {
    dropCache();
    // The names are loaded before the null check, so a null view still leaves destinations filled
    // while view stays null.
    destinations = DestinationForPassengers.getListOfNames();    
    if (_view == null)
      return;
    view = _view;
    
    DestinationsAdapter adapter = new DestinationsAdapter(context, plane);
    view.setAdapter(adapter);

    view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView parent, View v, int position, long id) {        
        // Clicks count only while the destination list window has focus.
        if (WindowManager.hasFocus(DestinationListForPassengers.class.getName())) {
          // A new destination object is built from the name on each tap. The position matches the
          // list index because getCount returns the list's size.
          DestinationForPassengers destination = new DestinationForPassengers(destinations.get(position));
          // The first failed check decides the outcome. A locked destination shows its unlock
          // level even if fuel is also short. A fuel cost of 120 with 80 in stock opens a fuel
          // exchange for 40. The windows close only when setDestination returns true.
          if (!destination.isUnlocked()) 
            ErrorMessage.show(GameActivity.instance.getResources().getString(R.string.will_be_unlocked_at, destination.getUnlockLevel()));
          else if (!destination.airplaneIsBigEnough(plane)) 
            ErrorMessage.show(GameActivity.instance.getResources().getString(R.string.airplane_cant_handle_that_many_passengers));
          else if (destination.getFuelCost(plane) > GameState.getAmountFuel()) { 
            Exchange.show(Exchange.Currency.FUEL, destination.getFuelCost(plane) - GameState.getAmountFuel());
          } else if (destination.passengersNeeded() > 0) { 
            Exchange.showPassengersNeeded(destination);
          } else if (plane.setDestination(destination)) {
            Hangar.close();
            DestinationListForPassengers.close();
            WindowManager.closeAll();            
          }
        }
      }
    });
  }


  /**
   * Inflates a new layout on every call, fills it for this destination and airplane, measures it
   * with no limits and draws it into a transparent bitmap of that size. getView calls this for
   * each row it shows, so rendered rows are not kept.
   */
  private static Bitmap getDestinationBitmap(DestinationForPassengers destination, vehicles.Airplane plane) {
      View view = Game.instance.inflate(R.layout.destination_item_for_passengers);
      
      ImageView image = (ImageView)view.findViewById(R.id.destination_image);
      View cost = view.findViewById(R.id.destination_cost);
      View profit = view.findViewById(R.id.destination_profit);
      ImageView imageLock = (ImageView)view.findViewById(R.id.destination_image_lock);
      ImageView airplaneMedalBronze = (ImageView)view.findViewById(R.id.medal_bronze_image);
      ImageView airplaneMedalSilver = (ImageView)view.findViewById(R.id.medal_silver_image);
      ImageView airplaneMedalGold = (ImageView)view.findViewById(R.id.medal_gold_image);
      TextStrokeView title = (TextStrokeView)view.findViewById(R.id.destination_title);
      TextStrokeView unlocklevel = (TextStrokeView)view.findViewById(R.id.destination_unlocklevel);
      TextStrokeView fuel = (TextStrokeView)view.findViewById(R.id.destination_fuel_amount);
      TextStrokeView passengers = (TextStrokeView)view.findViewById(R.id.destination_passengers_amount);
      TextStrokeView time = (TextStrokeView)view.findViewById(R.id.destination_time_amount);
      TextStrokeView cashAmount = (TextStrokeView)view.findViewById(R.id.destination_amount_cash);
      TextStrokeView xpAmount = (TextStrokeView)view.findViewById(R.id.destination_amount_xp);
      ImageView completedImage = (ImageView)view.findViewById(R.id.flights_completed_image);
      TextStrokeView completedText = (TextStrokeView)view.findViewById(R.id.flights_completed_text);

      int completed = destination.getAmountCompleted();
      // The completion badge and count, such as "3x", appear only once the flight has been
      // completed at least once.
      if (completed > 0) {
        completedImage.setVisibility(View.VISIBLE);
        completedText.setVisibility(View.VISIBLE);
        completedText.setText(completed + "x");
      } else {
        completedImage.setVisibility(View.GONE);
        completedText.setVisibility(View.GONE);
      }
      
      boolean locked = !destination.isUnlocked();
      boolean airplaneNotBigEnough = !destination.airplaneIsBigEnough(plane);

      title.setText(destination.getName());     
      image.setImageBitmap(ObjectManager.getBitmapSkipCache(destination.getKey()));
      // Cost and profit appear only when the destination is unlocked and the airplane is big
      // enough. Otherwise the unlock label is shown, and the lock message takes precedence over
      // the size message.
      cost.setVisibility(!locked && !airplaneNotBigEnough ? View.VISIBLE : View.GONE);
      profit.setVisibility(!locked && !airplaneNotBigEnough ? View.VISIBLE : View.GONE);
      imageLock.setVisibility(locked ? View.VISIBLE : View.GONE);
      unlocklevel.setVisibility(!locked && !airplaneNotBigEnough ? View.GONE : View.VISIBLE);
      if (locked)
        unlocklevel.setText(GameActivity.instance.getResources().getString(R.string.unlocked_at, destination.getUnlockLevel()));
      else if (airplaneNotBigEnough)
        unlocklevel.setText(GameActivity.instance.getResources().getString(R.string.need_bigger_airplane));

      passengers.setText(String.valueOf(destination.getPassengers()));
      time.setText(F.timeFormat(destination.getFlightTimeSeconds()));
      fuel.setText(F.numberFormat(destination.getFuelCost(plane), false));
      cashAmount.setText(F.numberFormat(destination.getProfitCash(), false));
      xpAmount.setText(F.numberFormat(destination.getProfitXP(), false));
      airplaneMedalBronze.setVisibility(destination.hasBronzeMedal() ? View.VISIBLE : View.GONE);
      // Medals stack. Silver shows only together with bronze, and gold only with both, so a gold
      // flag alone shows no medal.
      airplaneMedalSilver.setVisibility(destination.hasBronzeMedal() && destination.hasSilverMedal() ? View.VISIBLE : View.GONE);
      airplaneMedalGold.setVisibility(destination.hasBronzeMedal() && destination.hasSilverMedal() && destination.hasGoldMedal() ? View.VISIBLE : View.GONE);
     
      // Set the layout size to WRAP_CONTENT
      view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      // Pre-measure the layout size - with no constraints
      view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      // Create a bitmap with the measured width / height. 
      Bitmap bitmap = F.createTransparentImage(view.getMeasuredWidth(), view.getMeasuredHeight());
      // Lay out the view at its measured size
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
      // Now lets draw using the layout
      view.draw(new Canvas(bitmap));   
    
    return bitmap;
  }


  /**
   * Rows are plain ImageViews holding pre-drawn snapshots. getItem returns the position, not a
   * destination.
   */
  public static class DestinationsAdapter extends BaseAdapter {
    private Context context;
    private vehicles.Airplane plane;

    public DestinationsAdapter(Context context, vehicles.Airplane plane) {
      this.plane = plane;
      this.context = context;
    }

    public int getCount() {
      // Returns 0 after dropCache has cleared the names.
      return destinations == null ? 0 : destinations.size();
    }

    public Object getItem(int position) {
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ImageView imageView;      
      // The row view is reused when one is given, but its bitmap is redrawn every time.
      if (convertView == null) {
        imageView = new ImageView(context);
      } else {
        imageView = (ImageView) convertView;
      }

      DestinationForPassengers destination = new DestinationForPassengers(destinations.get(position));
      Bitmap bitmap = getDestinationBitmap(destination, plane);
      imageView.setImageBitmap(bitmap);

      return imageView;
    }
  }

}
