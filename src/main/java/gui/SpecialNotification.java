package gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import engine.GameActivity;

import game.Game;

import gui.component.Button;

import managers.WindowManager;

import server.GameServer;

/**
 * A message from the game server, shown once per text (game state "specialMessageShown").
 */
public class SpecialNotification extends Window
{
	private static final String SHOWN = "specialMessageShown";

	private static SpecialNotification instance;

	private ImageView image;
	private TextView title;
	private TextView text;
	private Button ok;

	private SpecialNotification() { super(R.layout.message_window, true); }

	public static boolean check()
	{
		if (WindowManager.isAnyWindowVisible()) return false;
		String message = GameServer.getSpecialMessage();
		if (message == null || message.length() == 0 || message.equals(GameActivity.dcm.getGameStateProperty(SHOWN))) return false;
		GameActivity.dcm.setGameStateProperty(SHOWN, message);
		open(message);
		return true;
	}

	private static void open(String message)
	{
		if (!isOpen())
		{
			checkInstance();
			instance.text.setText(message);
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
			instance = new SpecialNotification();
			instance.inflate();
		}
	}

	public static boolean isOpen()
	{
		return (instance != null && WindowManager.isVisible(SpecialNotification.class.getName()));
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
		image.setImageResource(Game.Character.SARAH.getTallResId());
		title.setText(R.string.special_notification_title);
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
