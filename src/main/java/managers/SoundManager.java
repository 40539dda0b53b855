/*
 * Loads a fixed list of short sounds into one SoundPool and plays them by name. init must run
 * first; until then, and for any sound whose file failed to open, playSfx does nothing. Repeated
 * init calls return at once.
 */
package managers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import common.F;

import java.io.IOException;
import java.util.HashMap;

/**
 * Plays the short sounds in assets/sounds/<name>.wav through a SoundPool.
 */
public class SoundManager
{
	private static final String[] SOUNDS = {"build", "collect", "construction", "applause"};

	private static SoundPool pool;
	private static final HashMap<String, Integer> soundIds = new HashMap<String, Integer>();

	/**
	 * Loads the sounds; called once when the game starts.
	 */
	public static synchronized void init(Context context)
	{
		if (pool != null)
		{
			return;
		}
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		// At most four sounds play at the same time.
		pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
		for (String name : SOUNDS)
		{
			try
			{
				AssetFileDescriptor fd = context.getAssets().openFd("sounds/" + name + ".wav");
				soundIds.put(name, pool.load(fd, 1));
				fd.close();
			}
			catch (IOException e)
			{
				F.debug("Sound " + name + " not loaded: " + e.getMessage());
			}
		}
	}

	public static synchronized void playSfx(String name)
	{
		// Names outside SOUNDS, or whose file failed to load, have no entry, so id is null and
		// nothing plays.
		Integer id = soundIds.get(name);
		if (pool != null && id != null)
		{
			pool.play(id, 1f, 1f, 1, 0, 1f);
		}
	}
}
