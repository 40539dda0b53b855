/*
 * Confirms a currency exchange of a given amount of diamonds or cash for cash, fuel or tourist
 * points. open sets the two icons and formatted amounts, then installs an OK handler that captures
 * the currencies and amounts. On confirmation the handler subtracts the input, adds the output,
 * shows a message, records a tracking event, and closes both this dialog and the shop menu. The
 * dialog only displays and applies the amounts it is given: it does not check the player's balance
 * or compute the exchange rate.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import engine.GameActivity;

import game.Game;
import game.GameState;

import gui.component.Button;

import managers.WindowManager;

public class DialogExchange extends Window {
	private ImageView inputImage;
	private ImageView outputImage;
	private TextView inputValue;
	private TextView outputValue;
	private Button ok;
	private Button cancel;

	private static DialogExchange instance = null;

	// ----------------------------------------------------------------------------
	// DialogExchange
	// ----------------------------------------------------------------------------
	private DialogExchange() {
		super(R.layout.dialog_exchange, true);
	}

	// ----------------------------------------------------------------------------
	// open
	// ----------------------------------------------------------------------------
	public static void open(final Exchange.Currency input, final long inputAmount, final Exchange.Currency output, final long outputAmount) {
		// A call while the dialog is visible is ignored, so the pending exchange is not replaced.
		if (!isOpen()) {
			checkInstance();

			// Each icon is set only for the currencies listed here. Any other currency leaves
			// whatever image the view already held.
			if (input == Exchange.Currency.DIAMONDS) instance.inputImage.setImageResource(R.drawable.diamond);
			if (input == Exchange.Currency.CASH) instance.inputImage.setImageResource(R.drawable.cash);
			if (output == Exchange.Currency.CASH) instance.outputImage.setImageResource(R.drawable.cash);
			if (output == Exchange.Currency.FUEL) instance.outputImage.setImageResource(R.drawable.fuel);
			if (output == Exchange.Currency.TOURISTPOINTS) instance.outputImage.setImageResource(R.drawable.tourist);

			instance.inputValue.setText(F.numberFormat(inputAmount, false));
			instance.outputValue.setText(F.numberFormat(outputAmount, false));

			// The handler is replaced on every open so that it captures the parameters of this
			// exchange.
			instance.ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The static instance is checked because a hide elsewhere may already have
					// cleared it before the click arrives.
					if (instance != null && instance.hasFocus()) {
						// The input is subtracted before the output is added, and both use the
						// exact amounts passed to open.
						if (input == Exchange.Currency.DIAMONDS) GameState.substractDiamonds(inputAmount);
						if (input == Exchange.Currency.CASH) GameState.substractCash(inputAmount);

						if (output == Exchange.Currency.CASH) {
							GameState.addCash(outputAmount, true);
							ErrorMessage.show(GameActivity.instance.getResources().getString(R.string.cash_added, F.numberFormat(outputAmount, false)));
							// Cash and fuel exchanges are tracked as diamond events, while the
							// tourist-point exchange below is tracked as a cash event. Each event
							// logs the input amount, not the output.
							Game.trackDiamondsEvent("Exchange to cash", inputAmount);
						}
						if (output == Exchange.Currency.FUEL) {
							GameState.addFuel(outputAmount, true);
							ErrorMessage.show(GameActivity.instance.getResources().getString(R.string.fuel_added, F.numberFormat(outputAmount, false)));
							Game.trackDiamondsEvent("Exchange to fuel", inputAmount);
						}
						if (output == Exchange.Currency.TOURISTPOINTS) {
							GameState.addTouristPoints(outputAmount, true);
							ErrorMessage.show(GameActivity.instance.getResources().getString(R.string.tourist_points_added, F.numberFormat(outputAmount, false)));
							Game.trackCashEvent("Exchange to touristpoints", inputAmount);
						}
						
						// After a successful exchange the shop menu is closed as well as the
						// dialog.
						instance.hide();
						ShopMenu.close();
					}
				}
			});

			instance.show();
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
		super.hide();
		instance = null;
	}

	// ----------------------------------------------------------------------------
	// checkInstance
	// ----------------------------------------------------------------------------
	public static void checkInstance() {
		if (instance == null) {
			instance = new DialogExchange();
			instance.inflate();
		}
	}

	// ----------------------------------------------------------------------------
	// isOpen
	// ----------------------------------------------------------------------------
	public static boolean isOpen() {
		return instance != null && WindowManager.isVisible(DialogExchange.class.getName());
	}

	// ----------------------------------------------------------------------------
	// getElements
	// ----------------------------------------------------------------------------
	@Override
	public void getElements() {
		View view = getView();
		inputImage = (ImageView) view.findViewById(R.id.currency1_image);
		outputImage = (ImageView) view.findViewById(R.id.currency2_image);
		inputValue = (TextView) view.findViewById(R.id.currency1_value);
		outputValue = (TextView) view.findViewById(R.id.currency2_value);
		ok = (Button) view.findViewById(R.id.dialog_ok);
		cancel = (Button) view.findViewById(R.id.dialog_cancel);
	}

	// ----------------------------------------------------------------------------
	// addListeners
	// ----------------------------------------------------------------------------
	@Override
	public void addListeners() {
		// Cancel closes the dialog only while it has focus and leaves all balances unchanged.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus())
					hide();
			}
		});
	}
}
