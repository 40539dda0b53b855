import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import com.soldarix.ciabasis.R;
import game.GameState;
import interfaces.Buildable;
import managers.WindowManager;
import org.junit.Test;

public class BuildingsTest extends GameTest {
	@Test
	public void explore() {
		System.out.println("T5A cash=" + GameState.getAmountCash() + " dia=" + GameState.getAmountDiamonds() + " lvl=" + GameState.getLevel() + " fuel=" + GameState.getAmountFuel() + " pass=" + GameState.getPassengers() + " tp=" + GameState.getTouristPoints() + " win=" + WindowManager.isAnyWindowVisible());
		for (Buildable b : GameState.getUnits()) System.out.println("T5A unit " + b.getKey() + " " + b.getState() + " " + ((objects.StaticUnit) b).getGridX() + "," + ((objects.StaticUnit) b).getGridY());
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) System.out.println("T5A child " + content.getChildAt(i));
		advance(2); tick();
		System.out.println("T5A after tick win=" + WindowManager.isAnyWindowVisible() + " vehicles=" + objects.MovingUnit.getAllObjects().size());
		System.out.println("T5A blocks=" + game.Grid.getBlocks().size() + " units=" + GameState.getUnits().size());
		for (game.ExpansionBlock b : game.Grid.getBlocks()) if (b.isSignVisible()) System.out.println("T5A sign " + b.getCoordX() + "," + b.getCoordY());
	}
}
