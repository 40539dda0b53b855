import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.soldarix.cityislandairport.Game;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the app's Game activity as its launcher does for each test. The loop thread ticks only
 * while the game is resumed, so the game is paused after the start and tests tick it themselves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameTest {
	protected ActivityController<Game> controller;
	protected Game activity;

	@Before
	public void startGame() {
		controller = Robolectric.buildActivity(Game.class).setup();
		activity = controller.get();
		controller.pause();
		idle();
	}

	@After
	public void endGame() {
		controller.stop().destroy();
		idle();
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets game time pass (the game clock follows the host clock). */
	protected static void advance(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** One step of the game loop, then its UI work. */
	protected static void tick() {
		game.Game.tick();
		idle();
	}

	protected static void tap(View view) {
		view.performClick();
		idle();
	}

	protected <T extends View> T view(int id) {
		return activity.findViewById(id);
	}
}
