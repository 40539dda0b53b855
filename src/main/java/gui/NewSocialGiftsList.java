package gui;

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
public class NewSocialGiftsList extends SocialListWindow
{
	private static NewSocialGiftsList instance;

	private NewSocialGiftsList() { super(R.string.social_gifts); }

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
		return countUnset(GameActivity.dcm.gifts, "isClaimed");
	}

	/**
	 * The text of one gift, e.g. "You received a plane from Tom".
	 */
	static String describe(String name, String gift)
	{
		return GameActivity.instance.getString("plane".equalsIgnoreCase(gift)
				? R.string.social_you_received_a_plane_from : R.string.social_you_received_a_gift_from, friendName(name));
	}

	private void update()
	{
		items.removeAllViews();
		ArrayList<DataCollection.Record> records = GameActivity.dcm.gifts.getAllRecords();
		for (int i = records.size() - 1; i >= 0; i--)
		{
			addRow(describe(records.get(i).getValue("name"), records.get(i).getValue("gift")));
		}
	}
}
