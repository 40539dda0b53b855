package gui;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import data.DataCollection;

import engine.GameActivity;

/**
 * What NewSocialMessagesList and NewSocialGiftsList share: the social_list layout with a title,
 * one text row per record and a close button.
 */
abstract class SocialListWindow extends Window
{
	private final int titleResId;
	private TextView title;
	LinearLayout items;
	private View close;

	SocialListWindow(int titleResId)
	{
		super(R.layout.social_list, true);
		this.titleResId = titleResId;
	}

	/** Counts the records whose flag is not "1". */
	static int countUnset(DataCollection collection, String flag)
	{
		int count = 0;
		for (DataCollection.Record record : collection.getAllRecords())
		{
			if (!"1".equals(record.getValue(flag))) count++;
		}
		return count;
	}

	/** The sender's name, or "unknown friend" when it has none. */
	static String friendName(String name)
	{
		if (name == null || name.length() == 0) name = GameActivity.instance.getString(R.string.social_unknown_friend);
		return name;
	}

	void addRow(String text)
	{
		TextView row = new TextView(GameActivity.instance);
		row.setTextColor(Color.DKGRAY);
		row.setText(text);
		items.addView(row);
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
		title.setText(titleResId);
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus()) hide();
			}
		});
	}
}
