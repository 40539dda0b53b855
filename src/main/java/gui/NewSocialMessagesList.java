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
 * The messages friends sent (dcm.messages, stored by DataCollectionManager.storeMessage), newest
 * first. Showing them marks them read (isRead "1").
 */
public class NewSocialMessagesList extends Window
{
	private static NewSocialMessagesList instance;

	private TextView title;
	private LinearLayout items;
	private View close;

	private NewSocialMessagesList() { super(R.layout.social_list, true); }

	public static void open()
	{
		if (!isOpen())
		{
			checkInstance();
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
		int count = 0;
		for (DataCollection.Record record : GameActivity.dcm.messages.getAllRecords())
		{
			if (!"1".equals(record.getValue("isRead"))) count++;
		}
		return count;
	}

	private void update(boolean markAsRead)
	{
		items.removeAllViews();
		ArrayList<DataCollection.Record> records = GameActivity.dcm.messages.getAllRecords();
		for (int i = records.size() - 1; i >= 0; i--)
		{
			DataCollection.Record record = records.get(i);
			String name = record.getValue("name");
			if (name == null || name.length() == 0) name = GameActivity.instance.getString(R.string.social_unknown_friend);
			TextView row = new TextView(GameActivity.instance);
			row.setTextColor(Color.DKGRAY);
			row.setText(name + ": " + record.getValue("message"));
			items.addView(row);
			if (markAsRead && !"1".equals(record.getValue("isRead")))
			{
				record.setValue("isRead", "1");
				GameActivity.dcm.messages.update(record);
			}
		}
		if (markAsRead) NewSocialOptions.updateNotificationIcons();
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
		title.setText(R.string.social_messages);
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus()) hide();
			}
		});
	}
}
