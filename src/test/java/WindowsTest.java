import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.soldarix.ciabasis.R;

import engine.SSActivity;
import engine.SSActivity.Mode;

import game.GameState;

import gui.*;

import managers.WindowManager;

import org.junit.Test;

/** The HUD, the window framework and the first commit's screens, each as the player reaches it. */
public class WindowsTest extends GameTest {

	/** A view of the top-most layer that has the id (windows come after the HUD). */
	private View top(int id) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			View v = content.getChildAt(i).findViewById(id);
			if (v != null && v.isShown()) return v;
		}
		return null;
	}

	private static void set(String property, Object value) {
		SSActivity.dcm.setGameStateProperty(property, String.valueOf(value));
	}

	private static boolean open(Class<?> window) {
		return WindowManager.isVisible(window.getName());
	}

	@Test
	public void hudModeButtonsSwitchTheModeAndConfirmIcons() {
		tap(view(R.id.button_road));
		assertEquals(Mode.BUILD_TRACK, activity.getMode());
		assertEquals(View.VISIBLE, view(R.id.button_ok).getVisibility());
		assertEquals(View.GONE, view(R.id.button_build).getVisibility());
		tap(view(R.id.button_cancel));
		assertEquals(Mode.DEFAULT, activity.getMode());
		assertEquals(View.GONE, view(R.id.button_ok).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.button_build).getVisibility());

		tap(view(R.id.button_demolish));
		assertEquals(Mode.DESTROY, activity.getMode());
		tap(view(R.id.button_ok));
		assertEquals(Mode.DEFAULT, activity.getMode());

		tap(view(R.id.button_relocate));
		assertEquals(Mode.RELOCATE, activity.getMode());
		tap(view(R.id.button_ok));
		assertEquals(Mode.DEFAULT, activity.getMode());
		assertEquals(View.VISIBLE, view(R.id.button_relocate).getVisibility());
	}

	@Test
	public void hudButtonsOpenTheirWindows() {
		set("tutorialFinished", 1);
		int[] buttons = { R.id.button_build, R.id.button_rewards, R.id.button_social, R.id.button_settings, R.id.leaderboard,
				R.id.button_market, R.id.cash, R.id.diamonds };
		Class<?>[] windows = { ShopMenu.class, RewardList.class, SspMenu.class, Settings.class, Leaderboard.class,
				ShopMenu.class, ShopMenu.class, ShopMenu.class };
		for (int i = 0; i < buttons.length; i++) {
			tap(view(buttons[i]));
			assertTrue(windows[i].getSimpleName(), open(windows[i]));
			if (i > 4) assertEquals(ShopMenu.Type.SHOP, ShopMenu.getActiveType());
			// Every HUD button waits while a window is open.
			tap(view(R.id.button_settings));
			assertEquals(i == 3, open(Settings.class));
			WindowManager.closeAll();
			idle();
		}
	}
}
