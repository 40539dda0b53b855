/*
 * Queues medals won on passenger destinations and shows them one at a time when no other window is
 * visible. add() appends to a static list and check() opens the oldest entry, both under the class
 * lock. The window shows the medal's image, its name with the destination's name, and the XP
 * reward. The close control is hidden, so Collect is the only way out, and it adds the medal's XP
 * before hiding.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import engine.GameActivity;

import game.GameState;
import game.Sfx;

import gui.component.Button;

import java.util.ArrayList;

import managers.WindowManager;

import objects.DestinationForPassengers;

/**
 * "Medal won" window. RewardManager has already stored the medal when it queues it with add();
 * Collect pays the medal's XP.
 */
public class MedalReward extends Window
{
	public static class Medal
	{
		public enum Type { BRONZE, SILVER, GOLD }

		private Type type;
		private DestinationForPassengers destination;

		public Medal(Type type, DestinationForPassengers destination)
		{
			this.type = type;
			this.destination = destination;
		}

		/**
		 * Gold and silver map to their constants; any other type, which is bronze, gets the bronze
		 * reward.
		 */
		private long getXP()
		{
			return type == Type.GOLD ? DestinationForPassengers.GOLD_MEDAL_REWARD_XP
					: type == Type.SILVER ? DestinationForPassengers.SILVER_MEDAL_REWARD_XP
							: DestinationForPassengers.BRONZE_MEDAL_REWARD_XP;
		}
	}

	private static MedalReward instance;
	/* queued medals, oldest first */
	private static ArrayList<Medal> list = new ArrayList<Medal>();

	private Medal medal;
	private ImageView image;
	private TextView title;
	private TextView text;
	private Button collect;

	private MedalReward() { super(R.layout.message_window, true); }

	/**
	 * Synchronized on the class, like check(), so medals can be queued from another thread without
	 * racing the removal.
	 */
	public static synchronized void add(Medal medal)
	{
		list.add(medal);
	}

	public static synchronized boolean check()
	{
		// At most one medal is shown per call, and only while no window is visible; the rest wait
		// for later calls.
		if (list.size() != 0 && !WindowManager.isAnyWindowVisible())
		{
			// The head is removed before the window opens, so a medal is shown once and is not
			// queued again.
			open(list.remove(0));
			return true;
		}
		return false;
	}

	private static void open(Medal medal)
	{
		if (!isOpen())
		{
			checkInstance();
			instance.medal = medal;
			int medalNameResId = medal.type == Medal.Type.GOLD ? R.string.medal_gold
					: medal.type == Medal.Type.SILVER ? R.string.medal_silver : R.string.medal_bronze;
			instance.image.setImageResource(medal.type == Medal.Type.GOLD ? R.drawable.medal_gold
					: medal.type == Medal.Type.SILVER ? R.drawable.medal_silver : R.drawable.medal_bronze);
			instance.title.setText(GameActivity.instance.getResources().getString(R.string.medal_received,
					GameActivity.instance.getResources().getString(medalNameResId), medal.destination.getName()));
			// Cash and diamonds are passed as 0, so amounts() yields only the XP part, e.g. "250
			// XP".
			instance.text.setText(GameActivity.instance.getResources().getString(R.string.you_have_received,
					Reward.amounts(0, 0, medal.getXP())));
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
			instance = new MedalReward();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(MedalReward.class.getName()));
	}

	@Override
	public void getElements()
	{
		View view = getView();
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		text = (TextView) view.findViewById(R.id.text1);
		collect = (Button) view.findViewById(R.id.button);
		// Hiding the close control leaves Collect as the only way to dismiss, so the XP cannot be
		// skipped.
		view.findViewById(R.id.close).setVisibility(View.GONE);
	}

	@Override
	public void addListeners()
	{
		collect.setText(GameActivity.instance.getResources().getString(R.string.reward_collect));
		collect.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus())
				{
					// Pays the medal held by this instance, which open() set before showing.
					GameState.addXP(medal.getXP());
					Sfx.collect();
					hide();
				}
			}
		});
	}
}
