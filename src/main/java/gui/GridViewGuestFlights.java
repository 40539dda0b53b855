/*
 * Binds the traffic tower's guest flights to a GridView and lands one on tap. attach() copies the
 * tower's flights into a static list that the adapter and the click listener share. dropCache()
 * detaches the listener, frees the drawables and clears both statics, after which the adapter
 * reports zero items. A tap counts only while GuestFlightList has focus; land() then checks
 * runway, tourist points and fuel in that order before paying and creating the airplane.
 */
package gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import engine.GameActivity;

import game.Game;
import game.GameState;

import java.util.ArrayList;

import managers.WindowManager;

import objects.GuestFlight;
import objects.Runway;
import objects.TrafficTower;

import vehicles.Airplane;

/**
 * The traffic tower's guest flights as tiles. A tap checks the runway, tourist points and fuel,
 * pays, lands the guest airplane on a free runway and removes the flight from the tower's list.
 */
public class GridViewGuestFlights
{
	private static ArrayList<GuestFlight> flights;
	private static GridView view;

	/**
	 * Call this when the grid is discarded; taps do nothing until attach() runs again.
	 */
	public static void dropCache()
	{
		if (view != null)
		{
			view.setOnItemClickListener(null);
			Window.unbindDrawables(view);
		}
		view = null;
		flights = null;
	}

	public static void attach(Context context, GridView gridView)
	{
		if (gridView != null)
		{
			view = gridView;
			// A copy, so positions stay put while the tower's list changes.
			flights = new ArrayList<GuestFlight>();
			// Without a traffic tower the list stays empty and the grid shows nothing.
			if (TrafficTower.get() != null)
				flights.addAll(TrafficTower.get().getFlights());

			view.setAdapter(new FlightsAdapter(context));
			view.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					if (WindowManager.hasFocus(GuestFlightList.class.getName()))
						land(flights.get(position));
				}
			});
		}
	}

	private static void land(GuestFlight flight)
	{
		Runway runway = Runway.getFree(flight.getMinimumRunwayLevel());
		if (runway == null)
		{
			// Checks stop at the first failure: with no free runway, neither currency is checked
			// and nothing is paid.
			ErrorMessage.show(GameActivity.instance.getResources().getString(R.string.guestflight_no_free_runway));
		}
		else if (flight.getTouristPointsCost() > GameState.getTouristPoints())
		{
			// A cost of 30 tourist points with 12 held asks the exchange for 18.
			Exchange.show(Exchange.Currency.TOURISTPOINTS, flight.getTouristPointsCost() - GameState.getTouristPoints());
		}
		else if (flight.getFuelCost() > GameState.getAmountFuel())
		{
			Exchange.show(Exchange.Currency.FUEL, flight.getFuelCost() - GameState.getAmountFuel());
		}
		else
		{
			// Both costs are taken only after all three checks pass, so a failed tap spends
			// nothing.
			GameState.substractTouristPoints(flight.getTouristPointsCost());
			GameState.substractFuel(flight.getFuelCost());
			TrafficTower.removeFromGuestFlightList(flight);
			// The airplane gets the runway chosen above; by now the flight is gone from the
			// tower's list.
			new Airplane(flight, runway);

			// Leaves the list the way its close button does.
			Game.hud.showActionIcons();
			Game.hud.hideConfirmIcons();
			GuestFlightList.close();
		}
	}

	/**
	 * Renders one flight tile offscreen into a new bitmap.
	 */
	private static Bitmap getBitmap(GuestFlight flight)
	{
		View tile = Game.instance.inflate(R.layout.guestflight_item);

		ImageView image = (ImageView) tile.findViewById(R.id.destination_image);
		TextView title = (TextView) tile.findViewById(R.id.destination_title);
		TextView touristPoints = (TextView) tile.findViewById(R.id.currency1_value);
		TextView fuel = (TextView) tile.findViewById(R.id.currency2_value);
		TextView xp = (TextView) tile.findViewById(R.id.currency3_value);

		image.setImageBitmap(flight.getBitmap());
		title.setText(flight.getName());
		touristPoints.setText(F.numberFormat(flight.getTouristPointsCost(), false));
		fuel.setText(F.numberFormat(flight.getFuelCost(), false));
		xp.setText(F.numberFormat(flight.getProfitXP(), false));

		tile.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// UNSPECIFIED lets the tile take its natural size, and the bitmap matches that size.
		// layout() must run before draw(), or the child views have no positions.
		int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tile.measure(measureSpec, measureSpec);
		Bitmap bitmap = F.createTransparentImage(tile.getMeasuredWidth(), tile.getMeasuredHeight());
		tile.layout(0, 0, tile.getMeasuredWidth(), tile.getMeasuredHeight());
		tile.draw(new Canvas(bitmap));

		return bitmap;
	}

	public static class FlightsAdapter extends BaseAdapter
	{
		private Context context;

		public FlightsAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			// Zero after dropCache() until attach() runs again.
			return flights == null ? 0 : flights.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView tile;
			if (convertView == null)
				tile = new ImageView(context);
			else
				tile = (ImageView) convertView;

			// A new bitmap is rendered on every call, recycled views included.
			tile.setImageBitmap(getBitmap(flights.get(position)));
			return tile;
		}
	}
}
