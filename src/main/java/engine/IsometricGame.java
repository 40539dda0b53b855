package engine;

/**
 * An isometric game: knows which kind of track the road mode lays.
 */
public class IsometricGame extends GameActivity
{
	private static String trackType = "road";

	public static void setTrackType(String trackType)
	{
		IsometricGame.trackType = trackType;
	}
}
