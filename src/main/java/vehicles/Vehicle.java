/*
 * Moves a road vehicle across the tile grid. The constructor places it on a random finished track
 * tile. Each step call advances it a fraction of a tile, and move turns the current and next tile
 * into a screen position between them. chooseNext picks each next tile from the four grid
 * neighbours, using prevX/prevY to avoid turning back. step removes the vehicle once the tile
 * under it is no longer a finished track.
 */
package vehicles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import drawables.Image;

import engine.IsometricShape;
import engine.Tile;

import game.Game;
import game.GameState;

import interfaces.Buildable;

import java.util.ArrayList;
import java.util.Random;

import objects.MovingUnit;
import objects.StaticUnit;
import objects.Track;

/**
 * Drives from tile to tile along the built roads, taking a random turn at crossings.
 */
public abstract class Vehicle extends MovingUnit
{
	/**
	 * Offsets of the four edge-sharing neighbours; diagonal tiles are never joined.
	 */
	private static final int[][] NEIGHBOURS = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
	private static final Random random = new Random();

	private final float speed;
	private int tileX, tileY, prevX, prevY, nextX, nextY;
	/**
	 * Share of the way from the current tile to the next one, from 0 up to just below 1.
	 */
	private float progress = 0;

	/**
	 * @param speed part of a tile driven per tick
	 */
	protected Vehicle(Image image, float speed)
	{
		super();
		this.speed = speed;
		setSprite(image);
		ArrayList<Track> tracks = new ArrayList<Track>();
		for (Buildable unit : GameState.getUnits())
		{
			// Only tracks in state 3 that have a grid position can be a start tile.
			if (unit instanceof Track && unit.getState() == 3 && ((Track) unit).getGridX() != null)
			{
				tracks.add((Track) unit);
			}
		}
		// With no road to start on, the vehicle stays hidden and its tile fields keep their
		// defaults.
		if (tracks.isEmpty())
		{
			setVisible(false);
			return;
		}
		Track start = tracks.get(random.nextInt(tracks.size()));
		// Setting prev to the start tile itself rules out no neighbour on the first choice.
		tileX = prevX = nextX = start.getGridX();
		tileY = prevY = nextY = start.getGridY();
		chooseNext();
		move();
	}

	private static boolean isTrack(int x, int y)
	{
		// A grid not yet created, or a missing tile, counts as no track.
		Tile tile = Game.grid != null ? Game.grid.getTile(x, y) : null;
		return tile != null && tile.getObject() instanceof Track && tile.getObject().getState() == 3;
	}

	/**
	 * Next tile: a random joined road, not back unless it is a dead end.
	 */
	private void chooseNext()
	{
		ArrayList<int[]> options = new ArrayList<int[]>();
		for (int[] n : NEIGHBOURS)
		{
			int x = tileX + n[0];
			int y = tileY + n[1];
			if (isTrack(x, y) && !(x == prevX && y == prevY))
			{
				options.add(new int[] { x, y });
			}
		}
		// A U-turn is taken only at a dead end. If even the previous tile is gone, next stays on
		// the current tile and the vehicle stands still.
		if (options.isEmpty() && isTrack(prevX, prevY))
		{
			options.add(new int[] { prevX, prevY });
		}
		int[] next = options.isEmpty() ? new int[] { tileX, tileY } : options.get(random.nextInt(options.size()));
		nextX = next[0];
		nextY = next[1];
	}

	@Override
	public void step()
	{
		if (!isTrack(tileX, tileY))
		{
			// its road is gone
			remove();
			return;
		}
		// The planned tile may have been removed since it was chosen, so a new one is picked from
		// the current tile.
		if (!isTrack(nextX, nextY))
		{
			chooseNext();
		}
		progress += speed;
		// Arriving resets progress to 0 and drops the excess. With speed 0.3 the fourth step
		// reaches 1.2 and the next leg starts at 0, not 0.2.
		if (progress >= 1)
		{
			progress = 0;
			prevX = tileX;
			prevY = tileY;
			tileX = nextX;
			tileY = nextY;
			chooseNext();
		}
		move();
	}

	private void move()
	{
		int w = IsometricShape.TILE_WIDTH;
		int h = IsometricShape.TILE_HEIGHT;
		// Isometric tile centre: screen x grows with x - y, screen y with x + y, plus half a tile
		// height. From (2,1) to (3,1) at progress 0.5, the point lies w/4 right and h/4 down from
		// the start centre.
		float fromX = Tile.ORIGIN_X + (tileX - tileY) * w / 2f;
		float fromY = Tile.ORIGIN_Y + (tileX + tileY) * h / 2f + h / 2f;
		float toX = Tile.ORIGIN_X + (nextX - nextY) * w / 2f;
		float toY = Tile.ORIGIN_Y + (nextX + nextY) * h / 2f + h / 2f;
		// Subtracting half the sprite height centres the sprite on the road point.
		setPosition(fromX + (toX - fromX) * progress, fromY + (toY - fromY) * progress - getHeight() / 2f);
		// Using the larger coordinates of both tiles sorts the vehicle with the lower tile while
		// it is between the two; the +5 lifts it above that tile's base value.
		setZindex(StaticUnit.getZindex(Math.max(tileX, nextX), Math.max(tileY, nextY), 1, 1) + 5);
	}

	/**
	 * A plain box picture of a vehicle with a window strip.
	 */
	protected static Image createImage(int width, int height, int color)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(color);
		// The body fills the lower three quarters, the window strip covers the top half, and two
		// dark wheels sit on the bottom 2 pixels.
		canvas.drawRect(0, height / 4f, width, height, paint);
		paint.setColor(0xFF9FD3F0);
		canvas.drawRect(width / 6f, 0, width * 5 / 6f, height / 2f, paint);
		paint.setColor(0xFF222222);
		canvas.drawRect(width / 6f, height - 2, width / 3f, height, paint);
		canvas.drawRect(width * 2 / 3f, height - 2, width * 5 / 6f, height, paint);
		return new Image(bitmap);
	}
}
