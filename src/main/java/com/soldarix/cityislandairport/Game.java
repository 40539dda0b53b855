/*
 * Activity entry point that configures the shared game engine with an Alarm receiver, package
 * name, Google Play platform and version before startup.
 */
package com.soldarix.cityislandairport;

import android.os.Bundle;

import engine.SSActivity;

public class Game extends game.Game {
	
	protected static void init() {
		game.Game.init(new Alarm(), Game.class.getPackage().getName(), SSActivity.Platform.GOOGLE_PLAY, "2.6.2", false, false, true);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init();
        super.onCreate(savedInstanceState);
    }
}
