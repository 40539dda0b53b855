/*
 * Credits purchased diamonds at once and defers the confirmation. diamondsPurchased adds to the
 * balance, notifies RewardManager and appends the amount to a static queue. check(), called from
 * elsewhere, pops the oldest amount and opens the window only when no other window is visible. The
 * window instance exists only while shown; hide() drops it, so the next open builds and inflates a
 * new one.
 */
package gui;

import android.view.View;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import engine.GameActivity;

import game.GameState;

import gui.component.Button;

import java.util.ArrayList;

import managers.RewardManager;
import managers.WindowManager;

/**
 * Credits diamonds granted outside a window and queues a "diamonds added" window for each grant;
 * check() shows them one at a time. Single instance, cleared on hide.
 */
public class AddCurrency extends Window {
	private static AddCurrency instance;
	/**
	 * Amounts waiting to be shown, oldest first.
	 */
	private static ArrayList<Long> list = new ArrayList<Long>();

	private TextView text;
	private Button ok;

	private AddCurrency() {
		super(R.layout.add_currency, true);
	}

	/**
	 * The balance changes here, before any window shows; only the message waits in the queue.
	 */
	public static void diamondsPurchased(long diamonds) {
		GameState.addDiamonds(diamonds);
		RewardManager.diamondsAdded();
		list.add(diamonds);
	}

	public static boolean check() {
		if (list.size() != 0 && !WindowManager.isAnyWindowVisible()) {
			// Queue [50, 200]: this call shows 50 and leaves [200] for a later check once this
			// window is hidden.
			open(list.remove(0));
			return true;
		}
		return false;
	}

	private static void open(long diamonds) {
		if (!isOpen()) {
			checkInstance();
			instance.text.setText(GameActivity.instance.getResources().getString(R.string.add_currency_diamonds_added, F.numberFormat(diamonds, false)));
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
			instance = new AddCurrency();
			instance.inflate();
		}
	}

	public static boolean isOpen() {
		return instance != null && WindowManager.isVisible(AddCurrency.class.getName());
	}

	@Override
	public void getElements() {
		View view = getView();
		text = (TextView) view.findViewById(R.id.text1);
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
