package engine;

import objects.SpriteHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Everything drawn over the island, in insertion order; drawn sorted by z-index.
 */
public class Scene
{
	private static final ArrayList<SpriteHolder> drawables = new ArrayList<SpriteHolder>();

	private static final Comparator<SpriteHolder> byZindex = new Comparator<SpriteHolder>()
	{
		@Override
		public int compare(SpriteHolder a, SpriteHolder b)
		{
			return Integer.compare(a.getZindex(), b.getZindex());
		}
	};

	public static synchronized void add(SpriteHolder s)
	{
		if (s != null && !drawables.contains(s))
		{
			drawables.add(s);
		}
	}

	public static synchronized void remove(Object s)
	{
		drawables.remove(s);
	}

	/**
	 * A snapshot sorted by z-index; equal z-indexes keep their insertion order (stable sort).
	 */
	public static ArrayList<SpriteHolder> getSorted()
	{
		ArrayList<SpriteHolder> sorted;
		synchronized (Scene.class)
		{
			sorted = new ArrayList<SpriteHolder>(drawables);
		}
		Collections.sort(sorted, byZindex);
		return sorted;
	}

	public static synchronized void clear()
	{
		drawables.clear();
	}
}
