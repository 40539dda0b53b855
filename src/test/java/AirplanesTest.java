import static org.junit.Assert.*;

import game.GameState;
import interfaces.Buildable;
import managers.WindowManager;
import objects.Runway;
import vehicles.OwnAirplane;

import org.junit.Test;

public class AirplanesTest extends GameTest {

	private static objects.Hangar seededHangar() {
		for (Buildable b : GameState.getUnits())
			if (b instanceof objects.Hangar) return (objects.Hangar) b;
		return null;
	}

	@Test
	public void explore() {
		System.out.println("windows " + WindowManager.isAnyWindowVisible());
		OwnAirplane plane = seededHangar().getAirplane();
		System.out.println("plane " + plane + " air " + plane.isInAir() + " left " + plane.getArrivalTimeSecondsLeft());
		System.out.println("cash " + GameState.getAmountCash() + " fuel " + GameState.getAmountFuel() + " pass " + GameState.getPassengers() + " tp " + GameState.getTouristPoints() + " lvl " + GameState.getLevel());
		long t = System.nanoTime();
		advance(241);
		for (int i = 0; i < 100; i++) tick();
		System.out.println("100 ticks ms " + (System.nanoTime() - t) / 1000000);
		System.out.println("air " + plane.isInAir() + " windows " + WindowManager.isAnyWindowVisible());
	}
}
