/*
 * Shows one GridObject's name, picture and summary and lets the player start its upgrade. open()
 * stores the object and fills the views through update() before show(). The Upgrade listener
 * re-reads both costs at click time and sends any shortfall to GoToBank or Exchange. Otherwise it
 * starts the upgrade, saves the object and closes the window.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import definitions.ObjectDefinition;

import engine.GameActivity;

import game.GameState;

import gui.component.Button;

import managers.WindowManager;

import objects.GridObject;

/**
 * Window of one built object: its name, picture and summary, an Upgrade button while the object
 * may be upgraded, and Close. Single instance, cleared on hide.
 */
public class Building extends Window {
	private static Building instance;
	/**
	 * Object on display; replaced on each open and read by the Upgrade listener.
	 */
	private GridObject object;

	private TextView title;
	private ImageView image;
	private TextView summary;
	private Button upgrade;
	private Button close;

	private Building() {
		super(R.layout.building, true);
	}

	public static void open(GridObject object) {
		if (!isOpen()) {
			checkInstance();
			instance.object = object;
			instance.update();
			instance.show();
		}
	}

	public static void close() {
		if (instance != null)
			instance.hide();
	}

	@Override
	public void hide() {
		super.hide();
		instance = null;
	}

	public static void checkInstance() {
		if (instance == null) {
			instance = new Building();
			instance.inflate();
		}
	}

	public static boolean isOpen() {
		return instance != null && WindowManager.isVisible(Building.class.getName());
	}

	@Override
	public void getElements() {
		View view = getView();
		title = (TextView) view.findViewById(R.id.title);
		image = (ImageView) view.findViewById(R.id.image);
		summary = (TextView) view.findViewById(R.id.text1);
		upgrade = (Button) view.findViewById(R.id.button_ok);
		close = (Button) view.findViewById(R.id.button_cancel);
	}

	@Override
	public void addListeners() {
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus())
					hide();
			}
		});
		upgrade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The object is checked again at click time, not only when update() set the
				// button's visibility.
				if (hasFocus() && object.mayUpgrade()) {
					long cash = object.getUpgradeCostCash();
					long diamonds = object.getUpgradeCostDiamonds();
					// Short diamonds go to the bank, short cash to the exchange; the object pays
					// its own upgrade in startUpgrade(); the started upgrade is stored (some
					// objects' own startUpgrade does not store it).
					if (diamonds > GameState.getAmountDiamonds()) {
						// Diamonds are checked before cash: a cost of 10 diamonds with 4 held
						// opens the bank asking for 6, even if cash is also short.
						GoToBank.open(diamonds - GameState.getAmountDiamonds());
					} else if (cash > GameState.getAmountCash()) {
						Exchange.show(Exchange.Currency.CASH, cash - GameState.getAmountCash());
					} else if (object.startUpgrade()) {
						object.saveToDb();
						hide();
					}
				}
			}
		});
	}

	private void update() {
		title.setText(ObjectDefinition.getProperty(object.getKey(), "name"));
		setDirtyBitmap(image, object.getBitmap());
		summary.setText(object.getSummary());

		if (object.mayUpgrade()) {
			long cash = object.getUpgradeCostCash();
			long diamonds = object.getUpgradeCostDiamonds();
			// The label shows one currency, cash first: a cost of 500 cash and 5 diamonds shows
			// only the cash, and with both at zero the cost text stays empty.
			String cost = "";
			if (cash > 0)
				cost = F.numberFormat(cash, false) + " " + GameActivity.instance.getResources().getString(R.string.cash);
			else if (diamonds > 0)
				cost = F.numberFormat(diamonds, false) + " " + GameActivity.instance.getResources().getString(R.string.diamonds);
			upgrade.setText(GameActivity.instance.getResources().getString(R.string.building_upgrade, cost));
			upgrade.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
			upgrade.setVisibility(View.GONE);
		}
	}
}
