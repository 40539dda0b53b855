/*
 * Lists friends' messages, newest first, and marks them read as they are shown. open() builds the
 * rows with marking on. reloadItems() rebuilds only while the window is open, posting the work to
 * the UI thread with the caller's marking choice. countUnread() feeds the HUD's social mark, which
 * update() refreshes whenever it marks messages.
 */
package gui;

import com.soldarix.ciabasis.R;

import data.DataCollection;

import engine.GameActivity;

import game.Game;

import java.util.ArrayList;

import managers.WindowManager;

/**
 * The messages friends sent (dcm.messages, stored by DataCollectionManager.storeMessage), newest
 * first. Showing them marks them read (isRead "1").
 */
public class NewSocialMessagesList extends SocialListWindow
{
	private static NewSocialMessagesList instance;

	private NewSocialMessagesList() { super(R.string.social_messages); }

	public static void open()
	{
		if (!isOpen())
		{
			checkInstance();
			// Opening always marks the shown messages read.
			instance.update(true);
			instance.show();
		}
	}

	/**
	 * Refreshes the list when it is open (from any thread); markAsRead also marks the new
	 * messages read.
	 */
	public static void reloadItems(final boolean markAsRead)
	{
		if (isOpen())
		{
			Game.executeOnUiThread(new Runnable()
			{
				public void run()
				{
					// The instance is checked again inside the runnable because the window may
					// have been hidden between posting and running.
					if (instance != null) instance.update(markAsRead);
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
			instance = new NewSocialMessagesList();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(NewSocialMessagesList.class.getName()));
	}

	static int countUnread()
	{
		return countUnset(GameActivity.dcm.messages, "isRead");
	}

	private void update(boolean markAsRead)
	{
		items.removeAllViews();
		ArrayList<DataCollection.Record> records = GameActivity.dcm.messages.getAllRecords();
		// Walking from the last record to the first gives newest-first order, as the stored
		// records are read oldest first.
		for (int i = records.size() - 1; i >= 0; i--)
		{
			DataCollection.Record record = records.get(i);
			addRow(friendName(record.getValue("name")) + ": " + record.getValue("message"));
			// Only records not already "1" are written back, so a message that is already read
			// causes no update.
			if (markAsRead && !"1".equals(record.getValue("isRead")))
			{
				record.setValue("isRead", "1");
				GameActivity.dcm.messages.update(record);
			}
		}
		// Marking changes the unread count, so the HUD mark is refreshed; without marking the
		// count is unchanged.
		if (markAsRead) NewSocialOptions.updateNotificationIcons();
	}
}
