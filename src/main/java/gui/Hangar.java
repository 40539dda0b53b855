/*
 * Builds the hangar window's content from the state of the hangar's airplane and routes the
 * player's choices to other windows. open() records the hangar and sends an idle passenger plane
 * straight to DestinationListForPassengers. Otherwise it inflates the single instance, fills it
 * with update() and shows it. update() picks one state (empty, repairing, needing repair, idle
 * cargo plane, idle passenger plane, flying or on the runway) and shows only that state's text,
 * button or list. Cargo rows come from CargoAdapter, and a tapped row goes through
 * chooseCargoDestination(), which checks unlock, plane size, cargo and fuel in that order before
 * it sets the destination.
 */
package gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import definitions.ObjectDefinition;

import engine.GameActivity;

import game.Game;
import game.GameState;

import gui.component.Button;

import managers.ObjectManager;
import managers.WindowManager;

import objects.DestinationForCargo;
import objects.RepairFacility;

import vehicles.OwnAirplane;

/**
 * Window of one hangar. Empty: offers the shop's airplanes tab. Idle passenger plane: the
 * destination list opens instead of this window. Idle cargo plane: the cargo destinations are
 * listed here. A plane needing repair can be repaired; a flying plane shows its time left.
 * Single instance, cleared on hide.
 */
public class Hangar extends Window {
	/**
	 * Set by checkInstance() and set back to null by hide(), so each opening after a hide inflates
	 * a fresh view.
	 */
	private static Hangar instance;
	/**
	 * The hangar whose window was opened last; the shop clears it when it opens.
	 */
	private static objects.Hangar lastHangarWindowViewed;
	/**
	 * The hangar shown; open() assigns it before update() reads it.
	 */
	private objects.Hangar hangar;

	private View close;
	private TextView title;
	private ImageView image;
	private TextView text;
	private Button button;
	private ListView list;

	private Hangar() {
		super(R.layout.hangar_window, true);
	}

	public static void open(objects.Hangar hangar) {
		lastHangarWindowViewed = hangar;
		// Read before the open check, so the shortcut to the passenger destination list works even
		// while this window is already showing.
		OwnAirplane plane = hangar.getAirplane();
		// An idle passenger plane goes straight to its destination list.
		if (plane != null && plane.isInHangar() && !plane.isRepairing() && !plane.needsRepair() && plane.getCargoCapacity() <= 0) {
			DestinationListForPassengers.open(plane);
			return;
		}
		// When the window is already open the call changes nothing on screen, and the shown hangar
		// stays the earlier one; only lastHangarWindowViewed has moved on.
		if (!isOpen()) {
			checkInstance();
			instance.hangar = hangar;
			instance.update();
			instance.show();
		}
	}

	public static void close() {
		if (instance != null)
			instance.hide();
	}

	public static void clearLastHangarWindowViewed() {
		lastHangarWindowViewed = null;
	}

	@Override
	public void hide() {
		super.hide();
		// Dropping the instance makes isOpen() false and forces a new inflate on the next open().
		instance = null;
	}

	public static void checkInstance() {
		if (instance == null) {
			instance = new Hangar();
			instance.inflate();
		}
	}

	public static boolean isOpen() {
		// Both are needed: the instance can exist before show(), and visibility is decided by
		// WindowManager under this class's name.
		return instance != null && WindowManager.isVisible(Hangar.class.getName());
	}

	@Override
	public void getElements() {
		View view = getView();
		close = view.findViewById(R.id.close);
		title = (TextView) view.findViewById(R.id.title);
		image = (ImageView) view.findViewById(R.id.image);
		text = (TextView) view.findViewById(R.id.text1);
		button = (Button) view.findViewById(R.id.button);
		list = (ListView) view.findViewById(R.id.grid);
	}

	@Override
	public void addListeners() {
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus())
					hide();
			}
		});
	}

	private void update() {
		final OwnAirplane plane = hangar.getAirplane();
		title.setText(ObjectDefinition.getProperty(hangar.getKey(), "name"));
		// Button and list start hidden, and the old adapter is detached, so only the controls of
		// the branch chosen below appear.
		button.setVisibility(View.GONE);
		list.setVisibility(View.GONE);
		list.setAdapter(null);

		if (plane == null) {
			setDirtyBitmap(image, hangar.getBitmap());
			text.setText(GameActivity.instance.getResources().getString(R.string.hangar_empty));
			button.setText(GameActivity.instance.getResources().getString(R.string.hangar_buy_airplane));
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (hasFocus()) {
						hide();
						// The window hides first, then the shop opens on its airplanes tab.
						ShopMenu.showType(ShopMenu.Type.AIRPLANE);
					}
				}
			});
			return;
		}

		setDirtyBitmap(image, ObjectManager.getPreviewBitmap(plane.getKey()));

		// Order matters: a plane that is repairing is not offered a repair, and a plane needing
		// repair gets no destination choice until it is repaired.
		if (plane.isInHangar()) {
			if (plane.isRepairing()) {
				text.setText(GameActivity.instance.getResources().getString(R.string.hangar_repairing, F.timeFormat(plane.getRepairTimeSecondsLeft())));
			} else if (plane.needsRepair()) {
				// The plane's repair price already has the repair facility's discount taken off.
				final long price = plane.getRepairCost();
				text.setText(GameActivity.instance.getResources().getString(R.string.hangar_needs_repair, RepairFacility.getRepairDiscountPercentage()));
				button.setText(GameActivity.instance.getResources().getString(R.string.hangar_repair, F.numberFormat(price, false)));
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (hasFocus()) {
							// The shortfall goes to the exchange. For example, a price of 500 with
							// 300 cash asks for 200 cash; the repair itself is not started.
							if (price > GameState.getAmountCash()) {
								Exchange.show(Exchange.Currency.CASH, price - GameState.getAmountCash());
							} else if (plane.repair()) {
								hide();
							}
						}
					}
				});
			} else if (plane.getCargoCapacity() > 0) {
				text.setText(GameActivity.instance.getResources().getString(R.string.hangar_choose_cargo_destination));
				list.setVisibility(View.VISIBLE);
				list.setAdapter(new CargoAdapter(Game.instance, plane));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// The row position is used directly as an index into
						// DestinationForCargo.getList(), the same list the adapter counts and
						// draws.
						if (hasFocus())
							chooseCargoDestination(plane, DestinationForCargo.getList().get(position));
					}
				});
			} else {
				text.setText("");
				button.setText(GameActivity.instance.getResources().getString(R.string.hangar_choose_destination));
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (hasFocus()) {
							hide();
							DestinationListForPassengers.open(plane);
						}
					}
				});
			}
		} else if (plane.isInAir()) {
			text.setText(GameActivity.instance.getResources().getString(R.string.hangar_flying, F.timeFormat(plane.getArrivalTimeSecondsLeft())));
		} else {
			text.setText(GameActivity.instance.getResources().getString(R.string.hangar_on_runway));
		}
	}

	/**
	 * The checks run in order, and only the first failing one acts. A locked destination is
	 * unlocked, too small a plane shows an error, missing cargo or fuel opens the exchange, and
	 * only when all pass is the destination set.
	 */
	private void chooseCargoDestination(OwnAirplane plane, DestinationForCargo destination) {
		if (!destination.isUnlocked()) {
			// A locked destination is unlocked for its diamond price.
			long diamonds = destination.getDiamondsCostToUnlock();
			// For example, an unlock price of 10 diamonds with 4 held opens the bank for the 6
			// missing; nothing is deducted.
			if (diamonds > GameState.getAmountDiamonds()) {
				GoToBank.open(diamonds - GameState.getAmountDiamonds());
			} else {
				GameState.substractDiamonds(diamonds);
				// After the unlock the adapter is told to redraw, so the row changes from its
				// locked text to the route details without reopening the window.
				destination.unlock();
				((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			}
		} else if (!destination.airplaneIsBigEnough(plane)) {
			ErrorMessage.show(GameActivity.instance.getResources().getString(R.string.need_bigger_airplane));
		} else if (!destination.enoughCargoAvailable()) {
			Exchange.showCargoNeeded(destination);
		} else if (destination.getFuelCost(plane) > GameState.getAmountFuel()) {
			// The fuel shortfall is asked for, e.g. 120 fuel needed with 50 held asks for 70.
			Exchange.show(Exchange.Currency.FUEL, destination.getFuelCost(plane) - GameState.getAmountFuel());
		} else if (plane.setDestination(destination)) {
			// Every window is closed only when setDestination() returns true; otherwise this
			// window stays.
			hide();
			WindowManager.closeAll();
		}
	}

	/**
	 * One text row per cargo destination, in the order of DestinationForCargo.getList().
	 */
	private static class CargoAdapter extends BaseAdapter {
		/**
		 * Used both to create row views and to read colours and strings.
		 */
		private Context context;
		/**
		 * The plane passed to getFuelCost() for every row, so fuel costs depend on this plane.
		 */
		private OwnAirplane plane;

		CargoAdapter(Context context, OwnAirplane plane) {
			this.context = context;
			this.plane = plane;
		}

		public int getCount() {
			return DestinationForCargo.getList().size();
		}

		public Object getItem(int position) {
			// The position itself serves as the item; callers look destinations up by position.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row;
			// Colour and padding are set only on a new row; a recycled row keeps those from when
			// it was created.
			if (convertView == null) {
				row = new TextView(context);
				row.setTextColor(context.getResources().getColor(R.color.text));
				row.setPadding(8, 8, 8, 8);
			} else {
				row = (TextView) convertView;
			}

			// Each call reads the destination again, so unlocking shows up on the next redraw.
			DestinationForCargo destination = DestinationForCargo.getList().get(position);
			// the key names the destination's string
			String name = GameActivity.string(destination.getName());
			if (destination.isUnlocked()) {
				row.setText(context.getResources().getString(R.string.hangar_cargo_destination,
						name,
						destination.getCargoCost(),
						destination.getFuelCost(plane),
						F.timeFormat(destination.getFlightTimeSeconds()),
						F.numberFormat(destination.getProfitCash(), false),
						destination.getProfitXP()));
			} else {
				row.setText(context.getResources().getString(R.string.hangar_cargo_locked, name, destination.getDiamondsCostToUnlock()));
			}
			return row;
		}
	}
}
