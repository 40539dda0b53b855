/*
 * Queues level rewards and shows them one at a time as a "Task completed" window. add() stores the
 * name, image and cash, diamond and XP amounts in an Item, and check() opens the oldest while no
 * window is visible. The text lists only the nonzero amounts through amounts(), which MedalReward
 * also uses. The close control is hidden, and Collect credits all three amounts, hides the window,
 * then calls the reward's onHide().
 */
package gui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import common.F;

import engine.GameActivity;

import game.GameState;
import game.Sfx;

import gui.component.Button;

import java.util.ArrayList;

import managers.WindowManager;

/**
 * "Task completed" window. RewardDefinition queues each reached level with add(); check() shows
 * the oldest one, and Collect pays its amounts.
 */
public class Reward extends Window
{
	private static Reward instance;
	/* queued rewards, oldest first */
	private static ArrayList<Reward.Item> list = new ArrayList<Reward.Item>();

	/**
	 * One queued reward: its definition for the onHide() callback, plus the name, image and
	 * amounts to show and pay.
	 */
	private static class Item
	{
		interfaces.RewardDefinition reward;
		String name;
		Bitmap bitmap;
		/**
		 * Cash, diamonds and XP are paid; they appear in the text only when above zero.
		 */
		long cash, diamonds, xp;
	}

	private Item item;
	private ImageView image;
	private TextView title;
	private TextView text;
	private Button collect;

	private Reward() { super(R.layout.message_window, true); }

	/**
	 * Gold is always 0 in this version and level and tutorialFinished are not shown: the window is
	 * the same for every level.
	 */
	public static synchronized void add(interfaces.RewardDefinition reward, String name, Bitmap bitmap, int level,
			long cash, long gold, long diamonds, long xp, boolean tutorialFinished)
	{
		// Level, gold and tutorialFinished are not stored, so they have no effect on the window or
		// payment.
		Item item = new Item();
		item.reward = reward;
		item.name = name;
		item.bitmap = bitmap;
		item.cash = cash;
		item.diamonds = diamonds;
		item.xp = xp;
		list.add(item);
	}

	public static synchronized boolean check()
	{
		if (list.size() != 0 && !WindowManager.isAnyWindowVisible())
		{
			// The oldest item is removed as it opens, so each reward is shown once and the rest
			// wait for later calls.
			open(list.remove(0));
			return true;
		}
		return false;
	}

	private static void open(Item item)
	{
		if (!isOpen())
		{
			checkInstance();
			instance.item = item;
			instance.setDirtyBitmap(instance.image, item.bitmap);
			instance.title.setText(GameActivity.instance.getResources().getString(R.string.reward_completed));
			// The reward's name comes first, then the received line, e.g. "Level 5" followed by
			// "1,000 Cash, 30 XP".
			instance.text.setText(item.name + "\n" + GameActivity.instance.getResources().getString(
					R.string.you_have_received, amounts(item.cash, item.diamonds, item.xp)));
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
			instance = new Reward();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(Reward.class.getName()));
	}

	/**
	 * The amounts as one line, e.g. "500 Cash, 1 Diamonds, 20 XP"; zero amounts are left out.
	 */
	static String amounts(long cash, long diamonds, long xp)
	{
		ArrayList<String> parts = new ArrayList<String>();
		if (cash > 0) parts.add(F.numberFormat(cash, false) + " " + GameActivity.instance.getResources().getString(R.string.cash));
		if (diamonds > 0) parts.add(F.numberFormat(diamonds, false) + " " + GameActivity.instance.getResources().getString(R.string.diamonds));
		if (xp > 0) parts.add(F.numberFormat(xp, false) + " " + GameActivity.instance.getResources().getString(R.string.reward_xp));
		// Empty when all three amounts are zero or below, since no part is added.
		return TextUtils.join(", ", parts);
	}

	@Override
	public void getElements()
	{
		View view = getView();
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		text = (TextView) view.findViewById(R.id.text1);
		collect = (Button) view.findViewById(R.id.button);
		// Without the close control, Collect is the only exit, so a shown reward is always paid.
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
					// Kept in a local so the same item, paid here, is the one whose onHide() runs
					// after the window hides.
					Item paid = item;
					GameState.addCash(paid.cash, false);
					GameState.addDiamonds(paid.diamonds);
					GameState.addXP(paid.xp);
					Sfx.collect();
					hide();
					// e.g. the tutorial completion reward greets the player when it is collected
					paid.reward.onHide();
				}
			}
		});
	}
}
