package objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import data.DataCollection;

import drawables.Image;

import engine.IsometricShape;
import engine.Tile;

import game.Game;

/**
 * A unit lying flat on one tile that vehicles drive on. Its image joins the tracks next to it.
 */
public class Track extends StaticUnit
{
	// neighbour offsets: +x (down right), -x (up left), +y (down left), -y (up right)
	private static final int[][] NEIGHBOURS = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

	private static Image[] images = new Image[16];

	public Track(Integer id, String key, int state)
	{
		super(id, key, state);
	}

	/* ABSTRACT METHODS */
	@Override
	public void activateNoRoadIcon()
	{
	}

	@Override
	public void activateUpdateIcon()
	{
	}

	@Override
	public String getImageFileName(Integer level, Integer upgradeIndex, Integer skinChoice, boolean imagePreview, boolean icon)
	{
		return null;
	}

	@Override
	public boolean allowUpgrades()
	{
		return false;
	}

	@Override
	public boolean mayRelocate()
	{
		return false;
	}

	@Override
	protected void updateImage()
	{
		checkImage(false);
	}

	@Override
	public void loadFromRecord(DataCollection.Record record)
	{
		super.loadFromRecord(record);
		checkImage(true);
	}

	/**
	 * Picks the image that joins the tracks on the four tiles next to this one; with true the
	 * neighbours pick theirs again too.
	 */
	public void checkImage(boolean neighbours)
	{
		int mask = 0;
		Integer x = getGridX();
		Integer y = getGridY();
		if (x != null && y != null && Game.grid != null)
		{
			for (int i = 0; i < NEIGHBOURS.length; i++)
			{
				Tile tile = Game.grid.getTile(x + NEIGHBOURS[i][0], y + NEIGHBOURS[i][1]);
				if (tile != null && tile.getObject() instanceof Track)
				{
					mask |= 1 << i;
					if (neighbours)
					{
						((Track) tile.getObject()).checkImage(false);
					}
				}
			}
		}
		setSprite(getImage(mask));
		checkLocation();
	}

	/**
	 * A grey tile with a light line from its middle to each joined side.
	 */
	private static synchronized Image getImage(int mask)
	{
		if (images[mask] == null)
		{
			int w = IsometricShape.TILE_WIDTH;
			int h = IsometricShape.TILE_HEIGHT;
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFF777777);
			Path path = new Path();
			path.moveTo(w / 2f, 0);
			path.lineTo(w, h / 2f);
			path.lineTo(w / 2f, h);
			path.lineTo(0, h / 2f);
			path.close();
			canvas.drawPath(path, paint);
			paint.setColor(0xFFE8E8E8);
			paint.setStrokeWidth(2);
			canvas.drawCircle(w / 2f, h / 2f, 2, paint);
			for (int i = 0; i < NEIGHBOURS.length; i++)
			{
				if ((mask & (1 << i)) != 0)
				{
					// half way to the neighbour's middle is the middle of the shared side
					float dx = (NEIGHBOURS[i][0] - NEIGHBOURS[i][1]) * w / 4f;
					float dy = (NEIGHBOURS[i][0] + NEIGHBOURS[i][1]) * h / 4f;
					canvas.drawLine(w / 2f, h / 2f, w / 2f + dx, h / 2f + dy, paint);
				}
			}
			images[mask] = new Image(bitmap);
		}
		return images[mask];
	}

	/**
	 * A tap inside the tile's diamond.
	 */
	@Override
	public boolean checkClick(int sceneX, int sceneY)
	{
		Integer x = getGridX();
		Integer y = getGridY();
		if (!isVisible() || x == null || y == null)
		{
			return false;
		}
		int w = IsometricShape.TILE_WIDTH;
		int h = IsometricShape.TILE_HEIGHT;
		int centerX = Tile.ORIGIN_X + (x - y) * w / 2;
		int centerY = Tile.ORIGIN_Y + (x + y) * h / 2 + h / 2;
		if (Math.abs(sceneX - centerX) * h + Math.abs(sceneY - centerY) * w <= w * h / 2)
		{
			return click();
		}
		return false;
	}

	@Override
	public void demolish()
	{
		super.demolish();
		refreshNeighbours();
	}

	/**
	 * The tracks next to this one pick their image again.
	 */
	protected void refreshNeighbours()
	{
		Integer x = getGridX();
		Integer y = getGridY();
		if (x != null && y != null && Game.grid != null)
		{
			for (int[] n : NEIGHBOURS)
			{
				Tile tile = Game.grid.getTile(x + n[0], y + n[1]);
				if (tile != null && tile.getObject() instanceof Track)
				{
					((Track) tile.getObject()).checkImage(false);
				}
			}
		}
	}
}
