/*
 * Shows a received amount of cash and diamonds and credits the game state in the same call. show()
 * reuses the single instance, sets the optional title, shows only the positive amounts, adds them
 * through GameState and notifies RewardManager for each currency, and then shows the window if it
 * is not visible yet. The OK button only closes the window.
 */
package gui;

import android.view.View;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import game.GameState;

import gui.component.Button;

import managers.RewardManager;
import managers.WindowManager;

/**
 * Shows an amount of cash and diamonds received and credits exactly what it shows. Single
 * instance, cleared on hide.
 */
public class MoneyReceived extends Window {
	private static MoneyReceived instance;

	private TextView title;
	private TextView cashValue;
	private TextView diamondsValue;
	private Button ok;

	private MoneyReceived() {
		super(R.layout.money_received, true);
	}

	/**
	 * Crediting happens here, not on OK, so each call pays once whether or not the player
	 * dismisses the window; a call while it is open replaces the shown amounts and pays again.
	 */
	public static void show(String text, long cash, long diamonds) {
		checkInstance();
		instance.title.setText(text);
		// A null or empty title hides the title view instead of leaving a blank line.
		instance.title.setVisibility(text == null || text.equals("") ? View.GONE : View.VISIBLE);
		instance.cashValue.setText(F.numberFormat(cash, false));
		// Zero or negative amounts are hidden, and the checks below leave them uncredited.
		instance.cashValue.setVisibility(cash > 0 ? View.VISIBLE : View.GONE);
		instance.diamondsValue.setText(F.numberFormat(diamonds, false));
		instance.diamondsValue.setVisibility(diamonds > 0 ? View.VISIBLE : View.GONE);

		if (cash > 0) {
			GameState.addCash(cash, false);
			// RewardManager is told only for a currency that actually rose.
			RewardManager.cashAdded();
		}
		if (diamonds > 0) {
			GameState.addDiamonds(diamonds);
			RewardManager.diamondsAdded();
		}

		// When already visible, the refreshed texts are enough and show() is not called again.
		if (!isOpen())
			instance.show();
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
			instance = new MoneyReceived();
			instance.inflate();
		}
	}

	public static boolean isOpen() {
		return instance != null && WindowManager.isVisible(MoneyReceived.class.getName());
	}

	@Override
	public void getElements() {
		View view = getView();
		title = (TextView) view.findViewById(R.id.title);
		cashValue = (TextView) view.findViewById(R.id.currency1_value);
		diamondsValue = (TextView) view.findViewById(R.id.currency2_value);
		ok = (Button) view.findViewById(R.id.button_ok);
	}

	@Override
	public void addListeners() {
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus())
					hide();
			}
		});
	}
}
