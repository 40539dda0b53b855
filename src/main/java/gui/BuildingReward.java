/*
 * Queues landmark keys through the synchronized add() and shows them one by one. check() is
 * synchronized over the same list and pops the oldest key only while no window is visible. It
 * fills the message layout with the landmark's preview, name and unlock text. Build closes the
 * window before opening the shop's landmark page; the close view only dismisses it.
 */
package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import definitions.ObjectDefinition;

import engine.GameActivity;

import gui.component.Button;

import java.util.ArrayList;

import managers.ObjectManager;
import managers.WindowManager;

/**
 * "Landmark unlocked" window, queued by RewardManager when the medals needed for a landmark are
 * reached; Build opens the landmarks of the shop.
 */
public class BuildingReward extends Window
{
	private static BuildingReward instance;
	/* queued landmark keys, oldest first */
	private static ArrayList<String> list = new ArrayList<String>();

	private ImageView image;
	private TextView title;
	private TextView text;
	private Button build;
	private View close;

	private BuildingReward() { super(R.layout.message_window, true); }

	/**
	 * Only queues; nothing appears until a later check() finds no window visible.
	 */
	public static synchronized void add(String landmarkKey)
	{
		list.add(landmarkKey);
	}

	public static synchronized boolean check()
	{
		if (list.size() != 0 && !WindowManager.isAnyWindowVisible())
		{
			// With keys [a, b], a is shown now and b waits until this window is hidden and check()
			// runs again.
			open(list.remove(0));
			return true;
		}
		return false;
	}

	private static void open(String key)
	{
		if (!isOpen())
		{
			checkInstance();
			instance.setDirtyBitmap(instance.image, ObjectManager.getPreviewBitmap(key));
			instance.title.setText(ObjectDefinition.getProperty(key, "name"));
			instance.text.setText(GameActivity.instance.getResources().getString(R.string.landmark_unlocked,
					ObjectDefinition.getProperty(key, "name")));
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
			instance = new BuildingReward();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(BuildingReward.class.getName()));
	}

	@Override
	public void getElements()
	{
		View view = getView();
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		text = (TextView) view.findViewById(R.id.text1);
		build = (Button) view.findViewById(R.id.button);
		close = view.findViewById(R.id.close);
	}

	@Override
	public void addListeners()
	{
		// The label is set once per inflated instance; the new instance created after hide() sets
		// it again.
		build.setText(GameActivity.instance.getResources().getString(R.string.landmark_build));
		build.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus())
				{
					// Hidden first, so the shop opens with this window already gone.
					hide();
					ShopMenu.showType(ShopMenu.Type.LANDMARK);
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
