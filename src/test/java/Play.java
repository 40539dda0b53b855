import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import game.GameState;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game in Robolectric, lets it run for a few seconds of game time, prints the HUD's
 * figures and writes a screenshot of the window to target/screenshot.png.
 * Run by name: mvn -q test -Dtest=Play (left out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	/** Seconds of game time. */
	private static final int SECONDS = 10;

	private static final int STEP_MILLIS = 100;

	@Test
	public void play() throws Exception {
		com.soldarix.cityislandairport.Game game = Robolectric.buildActivity(com.soldarix.cityislandairport.Game.class).setup().get();

		// The game loop thread ticks in real time and posts its UI work to the main looper;
		// each step gives it time to tick, then runs the main looper's clock forward as far.
		for (int i = 0; i < SECONDS * 1000 / STEP_MILLIS; i++) {
			Thread.sleep(STEP_MILLIS);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
		}
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Level " + GameState.getLevel() + " (" + GameState.getLevelProgress() + "%)"
				+ "  cash " + GameState.getAmountCash()
				+ "  diamonds " + GameState.getAmountDiamonds()
				+ "  fuel " + GameState.getAmountFuel()
				+ "  passengers " + GameState.getPassengers()
				+ "  tourist points " + GameState.getTouristPoints());

		View root = game.getWindow().getDecorView();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			int w = game.getResources().getDisplayMetrics().widthPixels;
			int h = game.getResources().getDisplayMetrics().heightPixels;
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "screenshot.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
