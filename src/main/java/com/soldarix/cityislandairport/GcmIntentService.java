package com.soldarix.cityislandairport;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import data.Database;

import engine.GameActivity;

import gui.NewSocialGiftsList;
import gui.NewSocialMessagesList;
import gui.NewSocialOptions;

import managers.DataManager;
import managers.FacebookManager;

import objects.TrafficTower;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
    private NotificationManager mNotificationManager;
	public static final String TAG = "NewSocial";
    
    NotificationCompat.Builder builder;
	public static final int MAX_MESSAGE_PREVIEW_LENGTH = 15;

    public GcmIntentService() {
        super("GcmIntentService");
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			// The getMessageType() intent parameter must be the intent you received
			// in your BroadcastReceiver.
			String messageType = gcm.getMessageType(intent);
			// The store calls below go through GameActivity.dcm, so the database context and data
			// manager are set up on every intent.
			Database.setContext(this);
			Game.init();
			GameActivity.dcm = new DataManager();
			GameActivity.dcm.init(this);
			
			// Empty extras skip all handling, but the wake lock is still released below.
			if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			    /*
			     * Filter messages based on message type. Since it is likely that GCM
			     * will be extended in the future with new message types, just ignore
			     * any message types you're not interested in, or that you don't
			     * recognize.
			     */
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
					// send errors are ignored
			    } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
					// deleted messages are ignored
			    // If it's a regular GCM message, do some work. 
			    } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			    	String name = this.getResources().getString(R.string.social_unknown_friend);
			    	String fbto = extras.containsKey("fbto") ? extras.getString("fbto") : "";
			    	boolean continueProcessing = true;
					// Only intents addressed to the stored Facebook id are handled; a missing
					// "fbto", a null or empty id, or a different id (compared ignoring case) skips
					// storing and notifying.
					if(!extras.containsKey("fbto")) continueProcessing = false;
					if(FacebookManager.getFacebookId()==null)continueProcessing = false;
					else if(FacebookManager.getFacebookId().equals(""))continueProcessing = false;
					else if(!FacebookManager.getFacebookId().equalsIgnoreCase(fbto))continueProcessing = false; // not meant for this user
					// messages from blocked senders are still stored, but not notified
					boolean notify = true;
				    if(FacebookManager.isBlocked(extras.getString("fbid"))){
				    	notify = false;
				    }
					if(continueProcessing){
				    	if(extras.containsKey("message")){
					    	// send message notification
					    	boolean newMessageNotification = notify;
							// A message the store rejects is not notified.
							if(!GameActivity.dcm.storeMessage(extras)) newMessageNotification = false;
							String message = extras.getString("message");
					    	if(extras.containsKey("name")) name = extras.getString("name");
							// A 20-character message becomes its first 15 characters plus "...",
							// 18 in all.
							if(message.length()>MAX_MESSAGE_PREVIEW_LENGTH)
								message = message.substring(0, MAX_MESSAGE_PREVIEW_LENGTH)+"...";
							if(newMessageNotification){
								// Each kind keeps its own id (1001 message, 1002 plane, 1003 other
								// gift), so a newer notification of that kind replaces the older
								// one.
								this.sendNotification(1001, String.format("%s: %s", name, message));
								NewSocialMessagesList.reloadItems(false);
							}
				    	}
				    	else if(extras.containsKey("gift")){
					    	// send gift notification
					    	boolean newGiftNotification = notify;
							// The sender name is only read when the gift was stored, since
							// otherwise nothing is shown.
							if(!GameActivity.dcm.storeGift(extras)) newGiftNotification = false;
							else
								if(extras.containsKey("name")) name = extras.getString("name");
					    	if(newGiftNotification){
					    		// A "plane" gift, matched ignoring case, also clears the guest
					    		// flight list.
					    		if(extras.getString("gift").equalsIgnoreCase("plane")){
									this.sendNotification(1002, this.getResources().getString(R.string.social_you_received_a_plane_from, name));
									TrafficTower.clearGuestFlightList();
					    		}
					    		else
									this.sendNotification(1003, this.getResources().getString(R.string.social_you_received_a_gift_from, name));
								NewSocialGiftsList.reloadItems(false);
							}
				    	}
						NewSocialOptions.updateNotificationIcons();
						Log.i(TAG, "Received: " + extras.toString());
			    	}
					else{
						Log.i(TAG, "NOT Received: " + extras.toString());
			    	}
					    
			    }
			}
		    // Release the wake lock provided by the WakefulBroadcastReceiver.
		    GcmBroadcastReceiver.completeWakefulIntent(intent);
			}
    
    private void sendNotification(int id, String msg) {
		mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

		// Request code 0 and no flags, so every notification opens Game through the same pending
		// intent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, com.soldarix.cityislandairport.Game.class), 0);

        NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.icon)
		        .setContentTitle(this.getResources().getString(R.string.app_name))
		        .setStyle(new NotificationCompat.BigTextStyle()
		        .bigText(msg))
		        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        // Assigning rather than OR-ing makes vibration the only default, so the notification plays
        // no default sound or light.
        notification.defaults = NotificationCompat.DEFAULT_VIBRATE;
        // Tapping the notification removes it.
        notification.flags |= NotificationCompat.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(id, notification);
    }
}
