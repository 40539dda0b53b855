import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.soldarix.cityislandairport.Alarm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ServicesTest extends GameTest {
	@Test
	public void probe() {
		Context ctx = RuntimeEnvironment.getApplication();
		System.out.println("PROBE profit=" + game.GameState.allProfitIsCollectable(30) + " planes=" + game.GameState.allAirplanesAreReady(30) + " daily=" + gui.DailyReward.isAvailable() + " diamonds=" + game.GameState.getAmountDiamonds());
		new Alarm().onReceive(ctx, new Intent(ctx, Alarm.class));
		idle();
		for (Notification n : shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			System.out.println("PROBE n " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		System.out.println("PROBE alarms " + shadowOf(new Alarm().getAlarmManager(ctx)).getScheduledAlarms().size());
		System.out.println("PROBE tower " + (objects.TrafficTower.get() == null ? null : objects.TrafficTower.get().getFlights().size()));
	}
}
