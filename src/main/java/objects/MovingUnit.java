package objects;

import engine.Scene;

import java.util.ArrayList;

/**
 * A drawable that moves by itself; the game loop calls step() on each one every tick.
 */
public class MovingUnit extends SpriteHolder
{
	private static final ArrayList<MovingUnit> all = new ArrayList<MovingUnit>();

	// centre of the unit in scene coordinates
	protected float posX;
	protected float posY;

	public MovingUnit()
	{
		super();
		synchronized (all)
		{
			all.add(this);
		}
	}

	public static ArrayList<MovingUnit> getAllObjects()
	{
		synchronized (all)
		{
			return new ArrayList<MovingUnit>(all);
		}
	}

	/**
	 * One tick of movement.
	 */
	public void step()
	{
	}

	public void remove()
	{
		synchronized (all)
		{
			all.remove(this);
		}
		Scene.remove(this);
	}

	protected void setPosition(float x, float y)
	{
		posX = x;
		posY = y;
		setLocation((int) x - getWidth() / 2, (int) y - getHeight() / 2);
	}

	/**
	 * Moves at most speed pixels towards the point; true once there.
	 */
	protected boolean moveTowards(float x, float y, float speed)
	{
		float dx = x - posX;
		float dy = y - posY;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		if (distance <= speed)
		{
			setPosition(x, y);
			return true;
		}
		setPosition(posX + dx * speed / distance, posY + dy * speed / distance);
		return false;
	}
}
