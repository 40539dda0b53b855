/*
 * Announces, at most once per sale item, the item the game server reports as on sale. check() is
 * meant to be called when the screen is free. It returns false when any window is visible, when
 * the server gives no key, or when the key equals the one stored under "itemSaleShown". Otherwise
 * it stores the key before showing, so the same item never appears twice, though a different key
 * later does. The window shows the item's preview and name, and its button closes the notice and
 * opens the shop.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import definitions.ObjectDefinition;

import engine.GameActivity;

import gui.component.Button;

import managers.ObjectManager;
import managers.WindowManager;

import server.GameServer;

/**
 * Tells once per item (game state "itemSaleShown") that the game server has put an item on sale;
 * the button opens the shop.
 */
public class ItemSaleNotification extends Window
{
	private static final String SHOWN = "itemSaleShown";

	private static ItemSaleNotification instance;

	private ImageView image;
	private TextView title;
	private TextView text;
	private Button shop;
	private View close;

	private ItemSaleNotification() { super(R.layout.message_window, true); }

	public static boolean check()
	{
		if (WindowManager.isAnyWindowVisible()) return false;
		String key = GameServer.getItemOnSale();
		// Comparing with the stored key means only a change of the sale item brings the window
		// back.
		if (key == null || key.length() == 0 || key.equals(GameActivity.dcm.getGameStateProperty(SHOWN))) return false;
		// Stored before open(), so the item counts as shown even if the player closes the window
		// at once.
		GameActivity.dcm.setGameStateProperty(SHOWN, key);
		open(key);
		return true;
	}

	private static void open(String key)
	{
		if (!isOpen())
		{
			checkInstance();
			// Image and text are filled on each opening because they depend on the key; title and
			// button labels are fixed in addListeners().
			instance.setDirtyBitmap(instance.image, ObjectManager.getPreviewBitmap(key));
			instance.text.setText(GameActivity.instance.getResources().getString(R.string.item_sale_text,
					ObjectDefinition.getProperty(key, "name")));
			instance.show();
		}
	}

	public static void close()
	{
		if (instance != null) instance.hide();
	}

	@Override
	public void hide()
	{
		super.hide();
		instance = null;
	}

	private static void checkInstance()
	{
		if (instance == null)
		{
			instance = new ItemSaleNotification();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(ItemSaleNotification.class.getName()));
	}

	@Override
	public void getElements()
	{
		View view = getView();
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		text = (TextView) view.findViewById(R.id.text1);
		shop = (Button) view.findViewById(R.id.button);
		close = view.findViewById(R.id.close);
	}

	@Override
	public void addListeners()
	{
		title.setText(R.string.item_sale_title);
		shop.setText(R.string.item_sale_button);
		shop.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus())
				{
					// The notice hides before the shop opens, and the click is tracked afterwards.
					hide();
					ShopMenu.open();
					GameActivity.trackClickEvent("Item sale notification");
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus()) hide();
			}
		});
	}
}
