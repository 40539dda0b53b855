/*
 * Plays the game's named sound effects through SoundManager, one static method per effect, holding
 * no state.
 */
package game;

import managers.SoundManager;

/**
 * The game's sound effects.
 */
public class Sfx
{
	public static void applause()
	{
		SoundManager.playSfx("applause");
	}

	public static void collect()
	{
		SoundManager.playSfx("collect");
	}

	public static void construction()
	{
		SoundManager.playSfx("construction");
	}
}
