package gui;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import data.DataCollection;

import engine.GameActivity;

import game.Game;

import java.util.ArrayList;

import managers.WindowManager;

/**
 * The gifts friends sent (dcm.gifts, stored by DataCollectionManager.storeGift), newest first.
 * FriendReward pays the unclaimed ones.
 */
public class NewSocialGiftsList extends Window
{
	private static NewSocialGiftsList instance;

	private TextView title;
	private LinearLayout items;
	private View close;

	private NewSocialGiftsList() { super(R.layout.social_list, true); }

	public static void open()
	{
		if (!isOpen())
		{
			checkInstance();
			instance.update();
			instance.show();
		}
	}

	/**
	 * Refreshes the list when it is open (from any thread). Gifts are claimed through
	 * FriendReward, so the flag changes nothing here.
	 */
	public static void reloadItems(boolean markAsRead)
	{
		if (isOpen())
		{
			Game.executeOnUiThread(new Runnable()
			{
				public void run()
				{
					if (instance != null) instance.update();
				}
			});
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
			instance = new NewSocialGiftsList();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(NewSocialGiftsList.class.getName()));
	}

	static int countUnclaimed()
	{
		int count = 0;
		for (DataCollection.Record record : GameActivity.dcm.gifts.getAllRecords())
		{
			if (!"1".equals(record.getValue("isClaimed"))) count++;
		}
		return count;
	}

	/**
	 * The text of one gift, e.g. "You received a plane from Tom".
	 */
	static String describe(String name, String gift)
	{
		if (name == null || name.length() == 0) name = GameActivity.instance.getString(R.string.social_unknown_friend);
		return GameActivity.instance.getString("plane".equalsIgnoreCase(gift)
				? R.string.social_you_received_a_plane_from : R.string.social_you_received_a_gift_from, name);
	}

	private void update()
	{
		items.removeAllViews();
		ArrayList<DataCollection.Record> records = GameActivity.dcm.gifts.getAllRecords();
		for (int i = records.size() - 1; i >= 0; i--)
		{
			TextView row = new TextView(GameActivity.instance);
			row.setTextColor(Color.DKGRAY);
			row.setText(describe(records.get(i).getValue("name"), records.get(i).getValue("gift")));
			items.addView(row);
		}
	}

	@Override
	public void getElements()
	{
		View view = getView();
		title = (TextView) view.findViewById(R.id.title);
		items = (LinearLayout) view.findViewById(R.id.social_list_items);
		close = view.findViewById(R.id.close);
	}

	@Override
	public void addListeners()
	{
		title.setText(R.string.social_gifts);
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus()) hide();
			}
		});
	}
}
