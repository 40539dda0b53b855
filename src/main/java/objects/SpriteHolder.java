package objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import drawables.Image;
import drawables.Sprite;

import engine.SSActivity;
import engine.Scene;

/**
 * A sprite at a place in the scene (scene coordinates). It adds itself to the Scene when created.
 */
public class SpriteHolder
{
	/** Milliseconds per frame of an animated strip. */
	private static final int FRAME_MILLIS = 150;

	private Sprite sprite;
	private String imagePath;
	private boolean animated;
	private int frame;
	private int x;
	private int y;
	private int zindex;
	private boolean visible = true;

	public SpriteHolder()
	{
		Scene.add(this);
	}

	public void setSprite(Sprite sprite)
	{
		this.sprite = sprite;
	}

	public Sprite getSprite()
	{
		return sprite;
	}

	public void setImagePath(String path)
	{
		setImagePath(path, 1);
	}

	/**
	 * Shows an asset; with more than one frame the strip is played in a loop.
	 */
	public void setImagePath(String path, int frames)
	{
		if (path != null && path.equals(imagePath) && animated == (frames > 1))
		{
			return;
		}
		imagePath = path;
		animated = frames > 1;
		frame = 0;
		sprite = path != null ? Image.fromCache(path, frames) : null;
	}

	public String getImagePath()
	{
		return imagePath;
	}

	public void setLocation(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getWidth()
	{
		return sprite != null ? sprite.getWidth() : 0;
	}

	public int getHeight()
	{
		return sprite != null ? sprite.getHeight() : 0;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setZindex(int zindex)
	{
		this.zindex = zindex;
	}

	public int getZindex()
	{
		return zindex;
	}

	public void setFrame(int frame)
	{
		this.frame = frame;
	}

	public void setImageIndex(int index)
	{
		setFrame(index);
	}

	public Rect getNonScaledBounds()
	{
		return new Rect(getX(), getY(), getX() + getWidth(), getY() + getHeight());
	}

	/**
	 * The frame to draw: the set one, or for an animated strip the one due now.
	 */
	protected int getCurrentFrame()
	{
		if (animated && sprite != null && sprite.getFrameCount() > 0)
		{
			return (int)((SSActivity.getTimePassedMillis() / FRAME_MILLIS) % sprite.getFrameCount());
		}
		return frame;
	}

	/**
	 * Draws the current frame at x, y (the canvas is in scene coordinates).
	 */
	public void draw(Canvas canvas)
	{
		// The game loop may swap the sprite meanwhile, so it is read once.
		Sprite current = sprite;
		if (visible && current != null)
		{
			Bitmap bitmap = current.getBitmap(getCurrentFrame());
			if (bitmap != null && !bitmap.isRecycled())
			{
				canvas.drawBitmap(bitmap, getX(), getY(), null);
			}
		}
	}

	/**
	 * Called by the game loop on every tick.
	 */
	public void onSceneUpdate()
	{
	}

	/**
	 * A tap at scene coordinates; returns true when it was handled. Units override this.
	 */
	public boolean checkClick(int sceneX, int sceneY)
	{
		return false;
	}
}
