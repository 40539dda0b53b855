/*
 * Dimmed single-instance menu that leads to the lists of new messages and new gifts. open() writes
 * each button's label as the localized word followed by the current count in brackets, for example
 * "(3)", before showing the menu. The counts are not refreshed while the menu stays open. Choosing
 * either entry hides the menu first and then opens that list.
 */
package gui;

import android.view.View;

import com.soldarix.ciabasis.R;

import engine.GameActivity;

import gui.component.Button;

import managers.WindowManager;

/**
 * The social menu: friends' messages and gifts, each with the count of new ones.
 */
public class SspMenu extends Window
{
	private static SspMenu instance;

	private Button messages;
	private Button gifts;
	private View close;

	private SspMenu() { super(R.layout.social_menu, true); }

	public static void open()
	{
		if (!isOpen())
		{
			checkInstance();
			instance.messages.setText(GameActivity.instance.getString(R.string.social_messages) + " (" + NewSocialMessagesList.countUnread() + ")");
			instance.gifts.setText(GameActivity.instance.getString(R.string.social_gifts) + " (" + NewSocialGiftsList.countUnclaimed() + ")");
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
		// Dropping the instance makes the next open() build and inflate a new one.
		instance = null;
	}

	private static void checkInstance()
	{
		if (instance == null)
		{
			instance = new SspMenu();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		// True only while an instance is kept and WindowManager reports the class as visible.
		return (instance != null && WindowManager.isVisible(SspMenu.class.getName()));
	}

	@Override
	public void getElements()
	{
		View view = getView();
		messages = (Button) view.findViewById(R.id.social_messages);
		gifts = (Button) view.findViewById(R.id.social_gifts);
		close = view.findViewById(R.id.close);
	}

	@Override
	public void addListeners()
	{
		messages.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus())
				{
					// The menu is hidden before the list opens, so it does not stay beneath the
					// list.
					hide();
					NewSocialMessagesList.open();
				}
			}
		});
		gifts.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus())
				{
					hide();
					NewSocialGiftsList.open();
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
