package drawables;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import objects.SpriteHolder;
import objects.StaticUnit;

/**
 * A bar with a text, shown centred over its unit; the bar image is drawn up to the given percent.
 */
public class Progressbar extends SpriteHolder
{
	private static final int WIDTH = 100;
	private static final int HEIGHT = 16;

	private final StaticUnit owner;
	private final Paint background = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Image bar;
	private int percent;
	private String text = "";

	public Progressbar(StaticUnit owner)
	{
		super();
		this.owner = owner;
		background.setColor(Color.argb(160, 0, 0, 0));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(14);
		textPaint.setTextAlign(Paint.Align.CENTER);
		setVisible(false);
	}

	public void setText(String text)
	{
		this.text = text != null ? text : "";
	}

	public void setValue(Image bar, int percent)
	{
		this.bar = bar;
		this.percent = Math.max(0, Math.min(100, percent));
	}

	@Override
	public int getX()
	{
		return owner.getX() + (owner.getWidth() - WIDTH) / 2;
	}

	@Override
	public int getY()
	{
		return owner.getY() - HEIGHT;
	}

	@Override
	public int getWidth()
	{
		return WIDTH;
	}

	@Override
	public int getHeight()
	{
		return HEIGHT;
	}

	@Override
	public int getZindex()
	{
		return owner.getZindex() + 1;
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (!isVisible() || !owner.isVisible())
		{
			return;
		}
		int x = getX();
		int y = getY();
		canvas.drawRect(x, y, x + WIDTH, y + HEIGHT, background);
		int filled = WIDTH * percent / 100;
		Bitmap bitmap = bar != null ? bar.getBitmap(0) : null;
		if (bitmap != null && filled > 0)
		{
			Rect src = new Rect(0, 0, Math.max(1, bitmap.getWidth() * percent / 100), bitmap.getHeight());
			canvas.drawBitmap(bitmap, src, new Rect(x, y, x + filled, y + HEIGHT), null);
		}
		canvas.drawText(text, x + WIDTH / 2, y + HEIGHT - 3, textPaint);
	}
}
