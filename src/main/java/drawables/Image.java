package drawables;

import android.graphics.Bitmap;

import java.util.HashMap;

import managers.ResourceManager;

/**
 * A sprite loaded from an asset image; loaded images are cached by path.
 */
public class Image extends Sprite
{
	private static final HashMap<String, Image> cache = new HashMap<String, Image>();

	public Image(Bitmap bitmap)
	{
		super(bitmap);
	}

	private Image(Bitmap[] frames)
	{
		super(frames);
	}

	public static Image fromCache(String assetPath)
	{
		return fromCache(assetPath, 1);
	}

	/**
	 * The asset cut into the given number of equal frames side by side (an animation strip).
	 */
	public static synchronized Image fromCache(String assetPath, int frames)
	{
		String cacheKey = assetPath + "#" + frames;
		Image image = cache.get(cacheKey);
		if (image == null)
		{
			Bitmap bitmap = ResourceManager.getBitmapUnscaled(assetPath);
			if (bitmap == null)
			{
				image = new Image(new Bitmap[0]);
			}
			else if (frames <= 1 || bitmap.getWidth() < frames)
			{
				image = new Image(bitmap);
			}
			else
			{
				int width = bitmap.getWidth() / frames;
				Bitmap[] strip = new Bitmap[frames];
				for (int i = 0; i < frames; i++)
				{
					strip[i] = Bitmap.createBitmap(bitmap, i * width, 0, width, bitmap.getHeight());
				}
				image = new Image(strip);
			}
			cache.put(cacheKey, image);
		}
		return image;
	}
}
