package drawables;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import engine.SSActivity;
import engine.Scene;

import objects.SpriteHolder;

/**
 * An icon with "+amount" that, once started, rises for a moment and then leaves the scene.
 */
public class ProfitLabel extends SpriteHolder
{
	private static final long DURATION_MILLIS = 1500;
	private static final int RISE = 60;

	private final String text;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private long startMillis = -1;
	private int startY;

	public ProfitLabel(Sprite icon, long amount)
	{
		super();
		setSprite(icon);
		text = "+" + amount;
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		paint.setFakeBoldText(true);
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		// Not shown until started.
		setVisible(false);
		setZindex(Integer.MAX_VALUE - 1);
	}

	public void start()
	{
		startMillis = SSActivity.getTimePassedMillis();
		startY = getY();
		setVisible(true);
	}

	@Override
	public int getWidth()
	{
		return super.getWidth() + 4 + (int)paint.measureText(text);
	}

	@Override
	public void onSceneUpdate()
	{
		if (startMillis >= 0)
		{
			long elapsed = SSActivity.getTimePassedMillis() - startMillis;
			if (elapsed >= DURATION_MILLIS)
			{
				startMillis = -1;
				setVisible(false);
				Scene.remove(this);
			}
			else
			{
				setLocation(getX(), startY - (int)(RISE * elapsed / DURATION_MILLIS));
			}
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (isVisible())
		{
			int iconWidth = 0;
			int height = 24;
			Bitmap bitmap = getSprite() != null ? getSprite().getBitmap(0) : null;
			if (bitmap != null)
			{
				canvas.drawBitmap(bitmap, getX(), getY(), null);
				iconWidth = bitmap.getWidth() + 4;
				height = bitmap.getHeight();
			}
			canvas.drawText(text, getX() + iconWidth, getY() + height / 2 + paint.getTextSize() / 3, paint);
		}
	}
}
