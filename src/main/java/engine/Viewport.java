package engine;

/**
 * The part of the scene shown on the screen: a centre in scene coordinates and a zoom factor
 * (screen pixels per scene pixel).
 */
public class Viewport
{
	public static float MIN_ZOOM = 0.25f;
	public static float MAX_ZOOM = 0.7f;
	public static float DEFAULT_ZOOM = 0.7f;

	private double zoom = DEFAULT_ZOOM;
	private double centerX;
	private double centerY;
	private int screenWidth = 1;
	private int screenHeight = 1;

	public synchronized void setScreenSize(int width, int height)
	{
		screenWidth = Math.max(1, width);
		screenHeight = Math.max(1, height);
	}

	public synchronized void setCenter(int x, int y)
	{
		// The centre stays on the background.
		centerX = Math.max(0, Math.min(GameActivity.getBackgroundTotalWidth(), x));
		centerY = Math.max(0, Math.min(GameActivity.getBackgroundTotalHeight(), y));
	}

	/**
	 * Returns false (and keeps the zoom) when the value is outside MIN_ZOOM..MAX_ZOOM.
	 */
	public synchronized boolean setZoom(double zoom)
	{
		if (zoom < MIN_ZOOM || zoom > MAX_ZOOM)
		{
			return false;
		}
		this.zoom = zoom;
		return true;
	}

	public synchronized double getZoom()
	{
		return zoom;
	}

	public synchronized int getCenterX()
	{
		return (int)centerX;
	}

	public synchronized int getCenterY()
	{
		return (int)centerY;
	}

	/** Scene x of the screen's left edge. */
	public synchronized double getOffsetX()
	{
		return centerX - screenWidth / 2.0 / zoom;
	}

	/** Scene y of the screen's top edge. */
	public synchronized double getOffsetY()
	{
		return centerY - screenHeight / 2.0 / zoom;
	}

	public synchronized int toSceneX(float screenX)
	{
		return (int)(getOffsetX() + screenX / zoom);
	}

	public synchronized int toSceneY(float screenY)
	{
		return (int)(getOffsetY() + screenY / zoom);
	}

	/**
	 * Pans by a distance in screen pixels (a finger moving right shows what lies to the left).
	 */
	public synchronized void move(float screenDx, float screenDy)
	{
		setCenter((int)(centerX - screenDx / zoom), (int)(centerY - screenDy / zoom));
	}
}
