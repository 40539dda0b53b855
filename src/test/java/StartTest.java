import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.soldarix.ciabasis.R;

import engine.Scene;

import game.GameState;

import interfaces.Buildable;

import java.util.HashSet;
import java.util.Set;

import objects.StaticUnit;

import org.junit.Test;

public class StartTest extends GameTest {

	@Test
	public void theLauncherShowsTheSeededIslandWithTheHud() {
		assertEquals("1", ((TextView) view(R.id.xp_level)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.cash).getVisibility());

		Set<String> keys = new HashSet<String>();
		for (Buildable unit : GameState.getUnits()) {
			keys.add(unit.getKey());
			assertTrue(unit.getKey() + " is drawn", Scene.getSorted().contains((StaticUnit) unit));
		}
		for (String key : new String[] {"road", "hangar1", "bigpark", "fueldepot", "resort1", "terminal", "traffictower"}) {
			assertTrue(key, keys.contains(key));
		}
		assertEquals(1, GameState.getOwnAirplanes().size());

		// The whole window, island, HUD and the greeting, draws.
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		root.draw(new Canvas(bitmap));
	}
}
