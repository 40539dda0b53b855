package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import engine.GameActivity;

import game.Game;

import gui.component.Button;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import managers.WindowManager;

import server.GameServer;

/**
 * A message from the game server, shown once per text (game state "specialMessageShown").
 * Subclasses show other server texts the same way, each under its own class and game state.
 */
public class SpecialNotification extends Window
{
	private static final String SHOWN = "specialMessageShown";

	// The open window of each class.
	private static final Map<Class<?>, SpecialNotification> instances = new ConcurrentHashMap<Class<?>, SpecialNotification>();

	private final int imageResId;
	private final int titleResId;

	private ImageView image;
	private TextView title;
	private TextView text;
	private Button ok;

	private SpecialNotification() { this(Game.Character.SARAH.getTallResId(), R.string.special_notification_title); }

	SpecialNotification(int imageResId, int titleResId)
	{
		super(R.layout.message_window, true);
		this.imageResId = imageResId;
		this.titleResId = titleResId;
	}

	public static boolean check()
	{
		return !WindowManager.isAnyWindowVisible() && check(new SpecialNotification(), SHOWN, GameServer.getSpecialMessage());
	}

	/**
	 * Opens the window of created's class with message, unless message is empty or already stored under
	 * shownKey in the game state; created is used when no window of that class is kept.
	 */
	static boolean check(SpecialNotification created, String shownKey, String message)
	{
		if (message == null || message.length() == 0 || message.equals(GameActivity.dcm.getGameStateProperty(shownKey))) return false;
		GameActivity.dcm.setGameStateProperty(shownKey, message);
		Class<? extends SpecialNotification> type = created.getClass();
		if (!isOpen(type))
		{
			SpecialNotification instance = instances.get(type);
			if (instance == null)
			{
				instance = created;
				instance.inflate();
				instances.put(type, instance);
			}
			instance.text.setText(message);
			instance.show();
		}
		return true;
	}

	public static void close()
	{
		close(SpecialNotification.class);
	}

	static void close(Class<? extends SpecialNotification> type)
	{
		SpecialNotification instance = instances.get(type);
		if (instance != null) instance.hide();
	}

	@Override
	public void hide()
	{
		super.hide();
		instances.remove(getClass());
	}

	public static boolean isOpen()
	{
		return isOpen(SpecialNotification.class);
	}

	static boolean isOpen(Class<? extends SpecialNotification> type)
	{
		return (instances.get(type) != null && WindowManager.isVisible(type.getName()));
	}

	@Override
	public void getElements()
	{
		View view = getView();
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		text = (TextView) view.findViewById(R.id.text1);
		ok = (Button) view.findViewById(R.id.button);
		view.findViewById(R.id.close).setVisibility(View.GONE);
	}

	@Override
	public void addListeners()
	{
		image.setImageResource(imageResId);
		title.setText(titleResId);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (hasFocus()) hide();
			}
		});
	}
}
