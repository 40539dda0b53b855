package engine;

/**
 * An isometric game. Roads are its only kind of track, so the road mode always lays roads.
 */
public class IsometricGame extends GameActivity
{
	public static void setTrackType(String trackType)
	{
	}
}
