package engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import common.Point;

import game.Game;
import game.GameState;

import interfaces.Buildable;

import java.util.ArrayList;

import managers.WindowManager;

import objects.SpriteHolder;
import objects.StaticUnit;

/**
 * Stand-in for the renderer: a plain view that draws the island's tiles and the Scene through the
 * viewport, and turns touches into taps, drags of the dragged unit, pans and laid roads.
 */
public class Engine extends View
{
	public static Viewport viewport;

	/** Raised in SHARE mode; nothing in this version enters that mode. */
	public boolean captureScreen = false;

	private final Paint sea = new Paint();
	private final Paint land = new Paint();
	private final Paint lockedLand = new Paint();
	private final Paint border = new Paint();
	private final int touchSlop;

	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean moved;
	private StaticUnit draggedUnit;
	private int grabDx;
	private int grabDy;

	public Engine(Context context)
	{
		super(context);
		if (viewport == null)
		{
			viewport = new Viewport();
		}
		sea.setColor(Color.rgb(40, 130, 190));
		land.setColor(Color.rgb(110, 180, 80));
		lockedLand.setColor(Color.rgb(60, 100, 50));
		border.setColor(Color.argb(40, 0, 0, 0));
		border.setStyle(Paint.Style.STROKE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		viewport.setScreenSize(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(sea.getColor());
		viewport.setScreenSize(getWidth(), getHeight());
		double zoom = viewport.getZoom();
		double offsetX = viewport.getOffsetX();
		double offsetY = viewport.getOffsetY();
		canvas.save();
		canvas.scale((float)zoom, (float)zoom);
		canvas.translate((float)-offsetX, (float)-offsetY);

		// Land tiles in view as diamonds, locked ones darker.
		if (Game.grid != null)
		{
			double right = offsetX + getWidth() / zoom;
			double bottom = offsetY + getHeight() / zoom;
			Path unlocked = new Path();
			Path locked = new Path();
			for (Tile tile : Game.grid.getTiles())
			{
				if (tile == null || tile.x + IsometricShape.TILE_WIDTH < offsetX || tile.x > right || tile.y + IsometricShape.TILE_HEIGHT < offsetY || tile.y > bottom)
				{
					continue;
				}
				if (tile.getType() == Constants.TileType.UNAVAILABLE)
				{
					continue;
				}
				addDiamond(tile.isUnlocked() ? unlocked : locked, tile);
			}
			canvas.drawPath(locked, lockedLand);
			canvas.drawPath(unlocked, land);
			canvas.drawPath(unlocked, border);
		}

		for (SpriteHolder drawable : Scene.getSorted())
		{
			drawable.draw(canvas);
		}
		canvas.restore();
	}

	private static void addDiamond(Path path, Tile tile)
	{
		Point top = tile.getTopCorner();
		Point right = tile.getRightCorner();
		Point bottom = tile.getBottomCorner();
		Point left = tile.getLeftCorner();
		path.moveTo(top.x, top.y);
		path.lineTo(right.x, right.y);
		path.lineTo(bottom.x, bottom.y);
		path.lineTo(left.x, left.y);
		path.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (WindowManager.isAnyWindowVisible() || !Game.isLoadingCompleted())
		{
			return true;
		}
		int sceneX = viewport.toSceneX(event.getX());
		int sceneY = viewport.toSceneY(event.getY());
		SSActivity.Mode mode = SSActivity.instance != null ? SSActivity.instance.getMode() : SSActivity.Mode.DEFAULT;
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				moved = false;
				draggedUnit = null;
				if (mode == SSActivity.Mode.BUILD_TRACK)
				{
					Game.layRoad(tileAt(sceneX, sceneY));
				}
				else
				{
					grabDraggedUnit(sceneX, sceneY);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)
				{
					moved = true;
				}
				if (moved)
				{
					if (mode == SSActivity.Mode.BUILD_TRACK)
					{
						Game.layRoad(tileAt(sceneX, sceneY));
					}
					else if (draggedUnit != null)
					{
						moveDraggedUnit(sceneX, sceneY);
					}
					else
					{
						viewport.move(event.getX() - lastX, event.getY() - lastY);
					}
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (!moved && mode != SSActivity.Mode.BUILD_TRACK)
				{
					tap(sceneX, sceneY);
				}
				draggedUnit = null;
				break;
			case MotionEvent.ACTION_CANCEL:
				draggedUnit = null;
				break;
		}
		invalidate();
		return true;
	}

	private static Tile tileAt(int sceneX, int sceneY)
	{
		return Game.grid != null ? Game.grid.inside(new Point(sceneX, sceneY)) : null;
	}

	/**
	 * A tap goes to the expansion signs first, then to the drawables from the top z-index down.
	 */
	private void tap(int sceneX, int sceneY)
	{
		if (Game.grid != null && Game.grid.checkClick(sceneX, sceneY))
		{
			return;
		}
		ArrayList<SpriteHolder> sorted = Scene.getSorted();
		for (int i = sorted.size() - 1; i >= 0; i--)
		{
			if (sorted.get(i).checkClick(sceneX, sceneY))
			{
				return;
			}
		}
	}

	/**
	 * A drag that starts on the dragged unit moves it; the grab offset is kept in tiles.
	 */
	private void grabDraggedUnit(int sceneX, int sceneY)
	{
		Buildable dragging = GameState.getDraggingObject();
		if (dragging instanceof StaticUnit)
		{
			StaticUnit unit = (StaticUnit)dragging;
			Tile tile = tileAt(sceneX, sceneY);
			if (tile != null && unit.getNonScaledBounds().contains(sceneX, sceneY))
			{
				draggedUnit = unit;
				grabDx = unit.getGridX() != null ? tile.getCoordX() - unit.getGridX() : 0;
				grabDy = unit.getGridY() != null ? tile.getCoordY() - unit.getGridY() : 0;
			}
		}
	}

	private void moveDraggedUnit(int sceneX, int sceneY)
	{
		Tile tile = tileAt(sceneX, sceneY);
		if (tile != null)
		{
			int gridX = tile.getCoordX() - grabDx;
			int gridY = tile.getCoordY() - grabDy;
			Integer currentX = draggedUnit.getGridX();
			Integer currentY = draggedUnit.getGridY();
			if (currentX == null || currentY == null || currentX != gridX || currentY != gridY)
			{
				draggedUnit.setCoordinates(gridX, gridY);
			}
		}
	}
}
