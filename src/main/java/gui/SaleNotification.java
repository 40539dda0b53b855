/*
 * A sale notice window that slides in from the left and out to the right. check decides what to
 * show when no window is visible and the feature is not disabled. A private or diamonds sale opens
 * the shop at most once per 5 minutes. An expansion sale fills this window with expansion text and
 * opens it at most once per 2 hours. Each limit is kept as a timestamp from F.getYYYYMMDDHHSS in a
 * game-state property and compared with F.getSecondsDiff. The instance follows the same pattern as
 * the other windows: checkInstance creates and inflates it, and hide clears it.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import game.Game;

import gui.component.Button;

import managers.ApiManager;
import managers.WindowManager;

public class SaleNotification extends Window
{		
	private static SaleNotification instance;
	
	private Button button;
	private ImageView image;
	private ImageView close;
	private TextView header;
	private TextView text;

	private SaleNotification()
	{
		super(R.layout.sale_notification, AnimationStart.FROM_LEFT, AnimationEnd.TO_RIGHT, true);
	}
	
	/**************************************************************************
	 * Call this to open. Checks instance.
	 **************************************************************************/
	public static void open()
	{
		// Nothing opens when the features are disabled or the window is already visible. In that
		// case an existing instance is left as it is.
		if (!Game.disableSparkSocFeatures() && !isOpen())
		{
			checkInstance();
			instance.show();
		}
	}
	
	/**************************************************************************
	 * Closes the window if open
	 **************************************************************************/
	public static void close()
	{
		if (instance != null) instance.hide();
	}
	
	// store the instance when open and null when closed
	public void hide()
	{
		super.hide();
		instance = null;
	}
	
	public static void checkInstance()
	{
		if (instance == null)
		{
			instance = new SaleNotification();
			instance.inflate();
		}
	}
	
	/**************************************************************************
	 * Return if open
	 **************************************************************************/
	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(SaleNotification.class.getName()));
	}	
	
	/**************************************************************************
	 * Give access to all layout elements
	 **************************************************************************/
	public void getElements()
	{
		View view = getView();
		button = (Button) view.findViewById(R.id.button);
		image = (ImageView) view.findViewById(R.id.image);
		close = (ImageView) view.findViewById(R.id.close);
		header = (TextView) view.findViewById(R.id.header);
		text = (TextView) view.findViewById(R.id.text1);
	}
	
	/**************************************************************************
	 * Add all required listeners to layout elements
	 **************************************************************************/
	public void addListeners()
	{
		// Close -------------------------------------------------------------	
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only the close image gets a listener here. The main button's listener is set in
				// check.
				if (hasFocus()) hide();
			}
		});
	}
	
	public static boolean check()
	{
		if (Game.disableSparkSocFeatures() || WindowManager.isAnyWindowVisible()) return false;
		
		// Private and diamonds sales are checked first. While either is active, the expansion sale
		// is never considered.
		if (ApiManager.isPrivateSale() || ApiManager.isDiamondsSale())
		{
			final String STATEPROP = "diamondSaleShownLastTimeStamp"; 
			long now = F.getYYYYMMDDHHSS();
			long lastShown = F.toLong(Game.dcm.getGameStateProperty(STATEPROP), 0);
			// Example: if the notice was last shown 3 minutes ago, the diff is 180 seconds, which
			// is at most 300, so nothing is shown. A stored value of 0 means never shown.
			if (lastShown != 0 && F.getSecondsDiff(lastShown, now) <= 5 * 60) return false; // 5 minutes
			// The timestamp is saved before anything is shown, so the interval counts from this
			// attempt.
			Game.dcm.setGameStateProperty(STATEPROP, now);
			
			ShopMenu.showType(ShopMenu.Type.SHOP);
			return true;
		}
		else if (ApiManager.isExpansionSale())
		{
			final String STATEPROP = "expansionSaleShownLastTimeStamp"; 
			long now = F.getYYYYMMDDHHSS();
			long lastShown = F.toLong(Game.dcm.getGameStateProperty(STATEPROP), 0);
			if (lastShown != 0 && F.getSecondsDiff(lastShown, now) <= 2 * 60 * 60) return false; // 2 hours
			Game.dcm.setGameStateProperty(STATEPROP, now);
			
			// The instance must exist before its text and image views can be filled. open below
			// then reuses this same instance instead of creating a new one.
			checkInstance();
			instance.header.setText(Game.instance.getResources().getString(R.string.sale_expansions));
			instance.text.setText(Game.instance.getResources().getString(R.string.sale_expansions_description));
			instance.image.setImageResource(R.drawable.buy_land);
			instance.button.setText(Game.instance.getResources().getString(R.string.continue_message));
			// The listener is replaced on each expansion-sale check. A tap closes the window and
			// records the click.
			instance.button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					close();
					Game.trackClickEvent("Sale notification (expansion sale)");
				}
			});
			open();
			return true;
		}
		return false;
	}
}
