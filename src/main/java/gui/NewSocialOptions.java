package gui;

import android.view.View;

import com.soldarix.ciabasis.R;

import game.Game;

/**
 * The HUD's social mark: shown while unread messages or unclaimed gifts exist.
 */
public class NewSocialOptions
{
	/**
	 * Callable from any thread; does nothing while the game is not running.
	 */
	public static void updateNotificationIcons()
	{
		if (Game.instance == null) return;
		final boolean unread = NewSocialMessagesList.countUnread() + NewSocialGiftsList.countUnclaimed() > 0;
		Game.executeOnUiThread(new Runnable()
		{
			public void run()
			{
				View mark = Game.instance == null ? null : Game.instance.findViewById(R.id.social_exclamationmark);
				if (mark != null) mark.setVisibility(unread && Tutorial.isFinished() ? View.VISIBLE : View.GONE);
			}
		});
	}
}
