package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging (push messages), which no registry
 * serves. Only what GcmIntentService uses: the message type of a received intent, read from its
 * extra "message_type" (a plain message when absent).
 */
public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging()
	{
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context)
	{
		if (instance == null) instance = new GoogleCloudMessaging();
		return instance;
	}

	public String getMessageType(Intent intent)
	{
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
