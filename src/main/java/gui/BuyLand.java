/*
 * Sells one ExpansionBlock. open() writes the block's cash and diamond prices on the two buy
 * buttons, and each button re-reads its price at click time. A shortfall opens Exchange for cash
 * or GoToBank for diamonds with the missing amount. Otherwise the block is unlocked, paid for only
 * if unlock() succeeds, and the matching ExpansionBlock counter method is called.
 */
package gui;

import android.view.View;

import com.soldarix.ciabasis.R;

import common.F;

import game.ExpansionBlock;
import game.GameState;

import gui.component.Button;

import managers.WindowManager;

/**
 * Offers one expansion block for cash or for diamonds. Buying pays, unlocks the block and keeps
 * the diamond price offset up to date. Single instance, cleared on hide.
 */
public class BuyLand extends Window {
	private static BuyLand instance;
	/**
	 * Block on offer; replaced on each open and read by both buy listeners.
	 */
	private ExpansionBlock block;

	private Button buyCash;
	private Button buyDiamonds;
	private View close;

	private BuyLand() {
		super(R.layout.buy_land_window, true);
	}

	public static void open(ExpansionBlock block) {
		if (!isOpen()) {
			checkInstance();
			instance.block = block;
			instance.buyCash.setText(F.numberFormat(block.getCostCash(), false));
			instance.buyDiamonds.setText(F.numberFormat(block.getCostDiamonds(), false));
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
			instance = new BuyLand();
			instance.inflate();
		}
	}

	public static boolean isOpen() {
		return instance != null && WindowManager.isVisible(BuyLand.class.getName());
	}

	@Override
	public void getElements() {
		View view = getView();
		buyCash = (Button) view.findViewById(R.id.buy_cash);
		buyDiamonds = (Button) view.findViewById(R.id.buy_diamonds);
		// A plain View, not a Button: only its click listener is used.
		close = view.findViewById(R.id.close);
	}

	@Override
	public void addListeners() {
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus())
					hide();
			}
		});
		buyCash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus()) {
					// The price is read before unlock(), which raises the count of expansions.
					long cash = block.getCostCash();
					if (cash > GameState.getAmountCash()) {
						// Price 1000 with 300 cash held asks the exchange for 700, and this window
						// stays open.
						Exchange.show(Exchange.Currency.CASH, cash - GameState.getAmountCash());
					} else {
						if (block.unlock()) {
							GameState.substractCash(cash);
							ExpansionBlock.boughtWithCash();
						}
						// The window closes whether or not unlock() succeeded; after a failed
						// unlock nothing is paid.
						hide();
					}
				}
			}
		});
		buyDiamonds.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hasFocus()) {
					// Read before unlock(), like the cash price.
					long diamonds = block.getCostDiamonds();
					if (diamonds > GameState.getAmountDiamonds()) {
						GoToBank.open(diamonds - GameState.getAmountDiamonds());
					} else {
						if (block.unlock()) {
							GameState.substractDiamonds(diamonds);
							ExpansionBlock.boughtWithDiamonds();
						}
						hide();
					}
				}
			}
		});
	}
}
