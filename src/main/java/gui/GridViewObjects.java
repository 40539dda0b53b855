/*
 * Fills the shop's two-way grid with the objects of one ShopMenu type and handles taps. attach()
 * maps the type to a GridObject key array and keeps only keys available for sale, in a static list
 * shared by the adapter and the listener. A tap goes to buyAirplane for the airplane type and to
 * ConstructionOption for any other type. getBitmap draws each tile offscreen: a locked key shows a
 * gray preview and its unlock level, any other key its diamond or cash price.
 */
package gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import definitions.ObjectDefinition;

import engine.GameActivity;

import game.Game;
import game.GameState;

import gui.component.TwoWayAdapterView;
import gui.component.TwoWayGridView;

import java.util.ArrayList;

import managers.ObjectManager;
import managers.WindowManager;

import objects.GridObject;

import vehicles.OwnAirplane;

/**
 * The shop grid of one ShopMenu type: one tile per object key of that type with its name, price
 * and lock. A building tile opens its construction window; an airplane tile buys the plane into
 * the first free hangar that fits.
 */
public class GridViewObjects
{
	private static ArrayList<String> keys;
	private static TwoWayGridView view;

	public static void dropCache()
	{
		if (view != null)
		{
			// The listener is removed first so no click reaches the list once it is gone.
			view.setOnItemClickListener(null);
			Window.unbindDrawables(view);
		}
		view = null;
		keys = null;
	}

	public static void attach(final Context context, TwoWayGridView gridView, final ShopMenu.Type type)
	{
		if (gridView != null)
		{
			view = gridView;
			keys = new ArrayList<String>();
			// Keys keep the order of the type's GridObject array; keys not for sale are skipped,
			// so positions count only listed keys.
			for (String key : getKeys(type))
			{
				if (ObjectManager.isAvailableForSale(key))
					keys.add(key);
			}

			view.setAdapter(new ObjectsAdapter(context));
			view.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(TwoWayAdapterView parent, View v, int position, long id)
				{
					// Taps are ignored unless the shop window has focus, for example while a
					// message covers it.
					if (WindowManager.hasFocus(ShopMenu.class.getName()))
					{
						String key = keys.get(position);
						if (type == ShopMenu.Type.AIRPLANE)
							buyAirplane(key);
						else
							ConstructionOption.open(key);
					}
				}
			});
		}
	}

	private static String[] getKeys(ShopMenu.Type type)
	{
		if (type == ShopMenu.Type.AIRPORT)
			return GridObject.AIRPORT;
		if (type == ShopMenu.Type.AIRPLANE)
			return GridObject.AIRPLANE;
		if (type == ShopMenu.Type.HOUSES)
			return GridObject.HOUSE;
		if (type == ShopMenu.Type.ACCOMODATIONS)
			return GridObject.ACCOMODATION;
		if (type == ShopMenu.Type.ATTRACTIONS)
			return GridObject.ATTRACTION;
		if (type == ShopMenu.Type.DECORATIONS)
			return GridObject.DECORATION;
		if (type == ShopMenu.Type.LANDMARK)
			return GridObject.LANDMARK;
		// Any other type yields no keys, so the grid is empty.
		return new String[0];
	}

	// Prices may be stored as decimal text (e.g. "39.0"), so they are read as doubles.
	private static long getCostCash(String key)
	{
		// The cast drops the fraction: "12.9" gives 12.
		return (long) F.toDouble(ObjectDefinition.getProperty(key, "constructionCash"), 0);
	}

	private static long getCostDiamonds(String key)
	{
		return (long) F.toDouble(ObjectDefinition.getProperty(key, "constructionDiamonds"), 0);
	}

	private static int getUnlockLevel(String key)
	{
		// The unlock level appears in the locked tile and in buyAirplane's message.
		return F.toInt(ObjectDefinition.getProperty(key, "unlockLevel"), 0);
	}

	private static void buyAirplane(String key)
	{
		// Locked planes are refused before any OwnAirplane is created, so nothing needs removing.
		if (ObjectManager.isLocked(key))
		{
			ErrorMessage.show(GameActivity.instance.getResources().getString(R.string.will_be_unlocked_at, getUnlockLevel(key)));
			return;
		}

		// The plane is created before the checks because its costs and the matching hangar come
		// from it.
		OwnAirplane plane = new OwnAirplane(key);
		objects.Hangar hangar = objects.Hangar.getFree(plane);
		long cash = plane.getCostCash();
		long diamonds = plane.getCostDiamonds();
		// buy() pays, stores the plane and puts it in the hangar.
		if (hangar != null && diamonds <= GameState.getAmountDiamonds() && cash <= GameState.getAmountCash() && plane.buy(hangar))
		{
			// Success closes every window, the shop included.
			WindowManager.closeAll();
			return;
		}

		// Not bought: the new plane leaves again.
		plane.remove();
		// Only the first failing reason is reported, in the order hangar, diamonds, cash. If buy()
		// itself returns false while funds suffice, no message appears.
		if (hangar == null)
			ErrorMessage.show(GameActivity.instance.getResources().getString(R.string.shop_item_no_free_hangar));
		else if (diamonds > GameState.getAmountDiamonds())
			GoToBank.open(diamonds - GameState.getAmountDiamonds());
		else if (cash > GameState.getAmountCash())
			Exchange.show(Exchange.Currency.CASH, cash - GameState.getAmountCash());
	}

	/**
	 * Renders one tile offscreen into a new bitmap, like the treasure tiles.
	 */
	private static Bitmap getBitmap(String key)
	{
		View tile = Game.instance.inflate(R.layout.grid_object_item);

		ImageView image = (ImageView) tile.findViewById(R.id.image);
		ImageView lock = (ImageView) tile.findViewById(R.id.building_lock);
		TextView name = (TextView) tile.findViewById(R.id.building_name);
		TextView price = (TextView) tile.findViewById(R.id.building_details);

		// Read once, so the lock icon, image and price text all agree.
		boolean locked = ObjectManager.isLocked(key);

		if (ObjectManager.isAirplane(key))
		{
			// Airplanes have no display name; the tile shows what they carry.
			int cargo = F.toInt(ObjectDefinition.getProperty(key, "cargo"), 0);
			// Cargo above zero wins: a plane with cargo 20 shows the cargo label, while cargo 0
			// falls back to its passenger count.
			if (cargo > 0)
				name.setText(GameActivity.instance.getResources().getString(R.string.shop_item_cargo, cargo));
			else
				name.setText(GameActivity.instance.getResources().getString(R.string.shop_item_passengers, F.toInt(ObjectDefinition.getProperty(key, "passengers"), 0)));
		}
		else
			name.setText(ObjectDefinition.getProperty(key, "name"));

		if (locked)
		{
			lock.setVisibility(View.VISIBLE);
			image.setImageBitmap(ObjectManager.getGrayPreviewBitmap(key));
			price.setText(GameActivity.instance.getResources().getString(R.string.unlocked_at, getUnlockLevel(key)));
			price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		else
		{
			lock.setVisibility(View.GONE);
			image.setImageBitmap(ObjectManager.getPreviewBitmap(key));
			long diamonds = getCostDiamonds(key);
			// A diamond price comes first: diamonds 5 and cash 300 show 5 with the diamond icon,
			// and diamonds 0 show the cash price.
			if (diamonds > 0)
			{
				price.setText(F.numberFormat(diamonds, false));
				price.setCompoundDrawablesWithIntrinsicBounds(R.drawable.diamond_small, 0, 0, 0);
			}
			else
			{
				price.setText(F.numberFormat(getCostCash(key), false));
				price.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cash_small, 0, 0, 0);
			}
		}

		tile.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured at natural size, then laid out before draw(), as for the guest flight tiles.
		int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tile.measure(measureSpec, measureSpec);
		Bitmap bitmap = F.createTransparentImage(tile.getMeasuredWidth(), tile.getMeasuredHeight());
		tile.layout(0, 0, tile.getMeasuredWidth(), tile.getMeasuredHeight());
		tile.draw(new Canvas(bitmap));

		return bitmap;
	}

	public static class ObjectsAdapter extends BaseAdapter
	{
		private Context context;

		public ObjectsAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			// Zero once dropCache() has cleared the keys.
			return keys == null ? 0 : keys.size();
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

			// Each call inflates and renders a new tile bitmap, recycled views included.
			tile.setImageBitmap(getBitmap(keys.get(position)));
			return tile;
		}
	}
}
