/*
 * Declares what the rest of the app calls on the alarm receiver: access to the AlarmManager and
 * PendingIntent, switches for push notifications, and status bar notifications.
 */
package interfaces;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import common.Constants;

import java.util.ArrayList;

/**
 * The app's alarm receiver: schedules the wake-up alarm and shows the status bar notifications.
 */
public interface Alarm
{
	public void create(Context context);

	public AlarmManager getAlarmManager(Context context);

	public PendingIntent getPendingIntent(Context context);

	public ArrayList<Integer> getShownNotificationIdList();

	/**
	 * Takes the same int id that pushNotificationIsSent receives, while showNotification takes an
	 * Integer id and returns a boolean.
	 */
	public boolean pushNotificationIsAllowed(int id);

	public void pushNotificationIsSent(int id);

	public boolean pushNotificationsEnabled();

	public void removeNotificationsFromStatusBar(Context context);

	public void reset(Context context);

	public void showMessageInStatusbar(CharSequence message);

	public boolean showNotification(Context context, Integer id, Constants.NotificationId notificationId, CharSequence message);

	public void togglePushNotifications();

	public void turnPushNotificationsOff();

	public void turnPushNotificationsOn();
}
