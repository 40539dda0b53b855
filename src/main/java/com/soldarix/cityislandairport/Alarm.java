/*
 * Posts rate-limited status bar notifications for the game and schedules a wake-up broadcast four
 * hours ahead. When the alarm fires and the game lacks focus, onReceive kills any running Game
 * instance, re-initialises Game, runs Tasks.alarmReceived, saves to the server and arms the next
 * alarm; with focus it only clears notifications and tracking. Each tracked notification passes
 * pushNotificationIsAllowed in showNotification and is then recorded by pushNotificationIsSent.
 * The tracking state lives in game state through GameActivity.dcm under shownNotifications,
 * notificationsShown_<id> and previousNotificationTime, and reset clears it.
 */
package com.soldarix.cityislandairport;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import common.Constants;
import common.F;

import data.Database;

import engine.GameActivity;

import game.Tasks;

import java.util.ArrayList;

import managers.ApiManager;

/*
 * This class is responsible for handling alarm broadcasts and status bar notifications
 */
public class Alarm extends BroadcastReceiver implements interfaces.Alarm {

    /**
     * 14400 seconds; create multiplies by 1000 to get 14,400,000 ms, which still fits in an int.
     */
    private static final int SECONDS_BETWEEN_ALARMS = 60 * 60 * 4; //Every 4 hours.

    /**
     * Thirty minutes; pushNotificationIsAllowed refuses a tracked notification when the previous
     * one was sent this many seconds ago or less.
     */
    private static final int MIN_SECONDS_BETWEEN_NOTIFICATIONS = 1800;

    /**
     * Status bar slots 0 to 9; showNotification maps each Constants.NotificationId to one, and
     * posting to a slot that is already showing replaces that notification.
     */
    private static final int NOTIFICATION_ID0 = 0;

    private static final int NOTIFICATION_ID1 = 1;

    private static final int NOTIFICATION_ID2 = 2;

    private static final int NOTIFICATION_ID3 = 3;

    private static final int NOTIFICATION_ID4 = 4;

    private static final int NOTIFICATION_ID5 = 5;

    private static final int NOTIFICATION_ID6 = 6;

    private static final int NOTIFICATION_ID7 = 7;

    private static final int NOTIFICATION_ID8 = 8;

    private static final int NOTIFICATION_ID9 = 9;

    /**
     * Cached from the first Context passed to getAlarmManager and shared by every Alarm instance.
     */
    private static AlarmManager am;

    /**
     * Removes current status bar notifications
     */
    @Override
    public void removeNotificationsFromStatusBar(Context context) {
        // Cancels all ten slots, including ones never posted.
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID0);
        nm.cancel(NOTIFICATION_ID1);
        nm.cancel(NOTIFICATION_ID2);
        nm.cancel(NOTIFICATION_ID3);
        nm.cancel(NOTIFICATION_ID4);
        nm.cancel(NOTIFICATION_ID5);
        nm.cancel(NOTIFICATION_ID6);
        nm.cancel(NOTIFICATION_ID7);
        nm.cancel(NOTIFICATION_ID8);
        nm.cancel(NOTIFICATION_ID9);
    }

    /**
     * Resets game state for alarm notifications
     */
    @Override
    public void reset(Context context) {
        // The per-id counters of each listed id are cleared before the list itself, because the
        // list is the only record of which counters exist.
        getAlarmManager(context).cancel(getPendingIntent(context));

        ArrayList<Integer> alreadyShownIds = getShownNotificationIdList();
        for (Integer id: alreadyShownIds) {
            GameActivity.dcm.setGameStateProperty("notificationsShown_"+id, "");
        }

        GameActivity.dcm.setGameStateProperty("shownNotifications", "");
        GameActivity.dcm.setGameStateProperty("previousNotificationTime", "");
    }

    /**
     * Sets the next alarm to be fired some time in the future
     */
    @Override
    public void create(Context context) {
        // Cancelling first clears any earlier schedule for this intent, so only one alarm is
        // pending after the call.
        getAlarmManager(context).cancel(getPendingIntent(context));
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+(SECONDS_BETWEEN_ALARMS * 1000), getPendingIntent(context));
    }

    /**
     * Gets the PendingIntent for this alarm manager
     */
    @Override
    public PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, Alarm.class);
        // Request code 0 and the fixed Alarm component make every call return a matching
        // PendingIntent, which lets cancel in reset and create find the scheduled one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Gets the alarm manager
     */
    @Override
    public AlarmManager getAlarmManager(Context context) {
        if (am == null) {
            am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }
        return am;
    }

    /**
     * This is called when an alarm is fired
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // In the focus branch reset cancels the alarm and nothing arms a new one; only the other
        // branch calls create.
        if (Game.hasFocus()) {
            removeNotificationsFromStatusBar(context);
            reset(context);
        } else {
            if (Game.instance != null) Game.instance.killApp();
            Database.setContext(context);
            Game.init();
            Tasks.alarmReceived(this, context);
            ApiManager.saveGameToServer(context);
            create(context);
        }
    }

    @Override
    public void showMessageInStatusbar(CharSequence message) {
        // Id -1 skips the shown-count and interval limits and is never recorded; the message
        // always goes to slot 1, replacing any earlier one there. Nothing happens without a Game
        // instance.
        if (Game.instance != null) showNotification(Game.instance, -1, Constants.NotificationId.ID1, message);
    }

    /**
     * Shows a message in the status bar of the android glass
     */
    @Override
    public boolean showNotification(Context context, Integer id, Constants.NotificationId notificationId, CharSequence message) {
        boolean pushMessageSent = false;
        // A null message or id, or a refusal from pushNotificationIsAllowed, returns false without
        // posting or recording anything.
        if (message != null && id != null && pushNotificationIsAllowed(id)) {
            Intent notificationIntent = new Intent(context, SplashActivity.class);
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code, so a
            // tap opens SplashActivity through the newest intent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 4367926, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // Title and icon are looked up by resource name at run time, so the package must
            // define a string GAME_TITLE and a drawable named icon.
            String gameTitle = context.getResources().getString(context.getResources().getIdentifier("GAME_TITLE", "string", context.getPackageName()));
            // Any notificationId other than ID1 to ID9, including null, falls back to slot 0.
            int slot = NOTIFICATION_ID0;
            if (notificationId == Constants.NotificationId.ID1) slot = NOTIFICATION_ID1;
            if (notificationId == Constants.NotificationId.ID2) slot = NOTIFICATION_ID2;
            if (notificationId == Constants.NotificationId.ID3) slot = NOTIFICATION_ID3;
            if (notificationId == Constants.NotificationId.ID4) slot = NOTIFICATION_ID4;
            if (notificationId == Constants.NotificationId.ID5) slot = NOTIFICATION_ID5;
            if (notificationId == Constants.NotificationId.ID6) slot = NOTIFICATION_ID6;
            if (notificationId == Constants.NotificationId.ID7) slot = NOTIFICATION_ID7;
            if (notificationId == Constants.NotificationId.ID8) slot = NOTIFICATION_ID8;
            if (notificationId == Constants.NotificationId.ID9) slot = NOTIFICATION_ID9;

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Notification notification = builder
                    .setSmallIcon(context.getResources().getIdentifier("icon", "drawable", context.getPackageName()))
                    .setTicker(gameTitle)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(gameTitle)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .build();
            notificationManager.notify(slot, notification);
            // Recording runs only after notify returns, so the send counts toward both the per-id
            // limit and the shared 30-minute gap.
            pushNotificationIsSent(id);
            pushMessageSent = true;
        }
        return pushMessageSent;
    }

    @Override
    public synchronized void togglePushNotifications() {
        // The enable flag lives in game state, and these methods share the instance lock, so a
        // toggle reads and writes without another toggle in between.
        if (pushNotificationsEnabled()) {
            turnPushNotificationsOff();
        } else {
            turnPushNotificationsOn();
        }
    }

    @Override
    public synchronized boolean pushNotificationsEnabled() {
        String current = GameActivity.dcm.getGameStateProperty("pushNotifications");
        // Unset or any value other than off, in any letter case, counts as enabled.
        if (current == null || !current.equalsIgnoreCase("off")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized void turnPushNotificationsOn() {
        GameActivity.dcm.setGameStateProperty("pushNotifications", "on");
    }

    @Override
    public synchronized void turnPushNotificationsOff() {
        GameActivity.dcm.setGameStateProperty("pushNotifications", "off");
    }

    @Override
    public ArrayList<Integer> getShownNotificationIdList() {
        ArrayList<Integer> alreadyShownIds = new ArrayList<Integer>();
        // Example: a stored value of 5,3 yields [5, 3]; entries for which F.toInt returns null are
        // skipped.
        String[] list = F.toArray(GameActivity.dcm.getGameStateProperty("shownNotifications",""), ",");
        if (list != null) {
            for (String s: list) {
                Integer i = F.toInt(s, null);
                if (i != null) alreadyShownIds.add(i);
            }
        }
        return alreadyShownIds;
    }

    @Override
    public synchronized boolean pushNotificationIsAllowed(int id) {
        // Negative ids are not tracked and always allowed
        if (id < 0) return true;
        // Example: once id 7 has been sent twice, notificationsShown_7 is 2 and id 7 is refused
        // until reset.
        if (F.toInt(GameActivity.dcm.getGameStateProperty("notificationsShown_"+id),0) >= 2) {
            return false;
        } else {
            long now = F.getYYYYMMDDHHSS();
            long previousNotificationTime = F.toLong(GameActivity.dcm.getGameStateProperty("previousNotificationTime"), 0);
            // The gap applies across all ids because previousNotificationTime is shared; a stored
            // time of 0, including the F.toLong default when unset, skips the check.
            if (previousNotificationTime > 0 && F.getSecondsDiff(previousNotificationTime, now) <= MIN_SECONDS_BETWEEN_NOTIFICATIONS) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public synchronized void pushNotificationIsSent(int id) {
        // Negative ids leave no trace, matching pushNotificationIsAllowed, which always allows
        // them.
        if (id < 0) return;
        ArrayList<Integer> alreadyShownIds = getShownNotificationIdList();
        // The new id goes first even if already listed: with 3,7 stored, id 5 gives 5,3,7 and
        // sending 3 again gives 3,3,7.
        String newList = ""+id;
        for (Integer i: alreadyShownIds) {
            newList += ","+i;
        }
        int amountShown = F.toInt(GameActivity.dcm.getGameStateProperty("notificationsShown_"+id),0);
        GameActivity.dcm.setGameStateProperty("shownNotifications", newList);
        GameActivity.dcm.setGameStateProperty("notificationsShown_"+id, amountShown+1);
        // This timestamp is what the 30-minute check compares against.
        GameActivity.dcm.setGameStateProperty("previousNotificationTime", F.getYYYYMMDDHHSS());
    }
}
