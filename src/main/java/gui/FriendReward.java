/*
 * Presents unclaimed friend gifts one at a time. check() returns false while any window is
 * visible. Otherwise it walks GameActivity.dcm.gifts in record order and opens the window for the
 * first unclaimed record, with a title from NewSocialGiftsList.describe. Collect writes the
 * claimed flag back to the store before paying, then closes the window and refreshes the social
 * icons and gift list, so the next check() moves on to the next gift.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import data.DataCollection;

import engine.GameActivity;

import game.GameState;
import game.Sfx;

import gui.component.Button;

import managers.RewardManager;
import managers.WindowManager;

/**
 * A friend's gift not yet claimed (dcm.gifts, isClaimed not "1"): Collect pays FRIEND_GIFT_CASH
 * and marks it claimed; a plane also counts for the RECEIVE_PLANE_FROM_FRIEND reward. The gift's
 * "amount" from the push message is not paid: nothing checks it.
 */
public class FriendReward extends Window
{
	/**
	 * Fixed cash per gift, used both for the payout and for the amount shown in the text.
	 */
	private static final long FRIEND_GIFT_CASH = 1000;

	private static FriendReward instance;

	private DataCollection.Record gift;
	private ImageView image;
	private TextView title;
	private TextView text;
	private Button collect;

	private FriendReward() { super(R.layout.message_window, true); }

	public static boolean check()
	{
		if (WindowManager.isAnyWindowVisible()) return false;
		for (DataCollection.Record gift : GameActivity.dcm.gifts.getAllRecords())
		{
			// Any value other than the string "1", including a missing one, counts as unclaimed.
			if (!"1".equals(gift.getValue("isClaimed")))
			{
				checkInstance();
				instance.gift = gift;
				instance.title.setText(NewSocialGiftsList.describe(gift.getValue("name"), gift.getValue("gift")));
				instance.show();
				return true;
			}
		}
		return false;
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
			instance = new FriendReward();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(FriendReward.class.getName()));
	}

	@Override
	public void getElements()
	{
		View view = getView();
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		text = (TextView) view.findViewById(R.id.text1);
		collect = (Button) view.findViewById(R.id.button);
		// The close view is hidden, so the window offers only Collect.
		view.findViewById(R.id.close).setVisibility(View.GONE);
	}

	@Override
	public void addListeners()
	{
		// Image and text are the same for every gift, so they are set once per inflated instance.
		image.setImageResource(R.drawable.reward);
		text.setText(GameActivity.instance.getResources().getString(R.string.you_have_received, Reward.amounts(FRIEND_GIFT_CASH, 0, 0)));
		collect.setText(R.string.reward_collect);
		collect.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus())
				{
					gift.setValue("isClaimed", "1");
					GameActivity.dcm.gifts.update(gift);
					GameState.addCash(FRIEND_GIFT_CASH, false);
					// Matched ignoring case, so "Plane" and "PLANE" count too.
					if ("plane".equalsIgnoreCase(gift.getValue("gift"))) RewardManager.airplaneReceivedFromFacebookFriend();
					Sfx.collect();
					hide();
					NewSocialOptions.updateNotificationIcons();
					NewSocialGiftsList.reloadItems(false);
				}
			}
		});
	}
}
