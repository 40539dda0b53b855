package com.soldarix.cityislandairport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry from a notification: starts the game and closes.
 */
public class SplashActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, Game.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		finish();
	}
}
