package drawables;

import android.graphics.Bitmap;

/**
 * One or more equally sized frames.
 */
public class Sprite
{
	private Bitmap[] frames;

	public Sprite(Bitmap... frames)
	{
		this.frames = frames != null ? frames : new Bitmap[0];
	}

	/**
	 * The frame number wraps around; null when the sprite has no picture.
	 */
	public Bitmap getBitmap(int frame)
	{
		if (frames.length == 0)
		{
			return null;
		}
		return frames[Math.abs(frame) % frames.length];
	}

	public int getFrameCount()
	{
		return frames.length;
	}

	public int getWidth()
	{
		Bitmap bitmap = getBitmap(0);
		return bitmap != null ? bitmap.getWidth() : 0;
	}

	public int getHeight()
	{
		Bitmap bitmap = getBitmap(0);
		return bitmap != null ? bitmap.getHeight() : 0;
	}
}
