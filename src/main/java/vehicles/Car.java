/*
 * Makes a car in a colour picked at random when it is built; each colour's image is drawn once,
 * kept in the matching slot of images and shared by every car of that colour.
 */
package vehicles;

import drawables.Image;

import java.util.Random;

/**
 * A small car in one of a few colours.
 */
public class Car extends Vehicle
{
	private static final int[] COLORS = { 0xFFD03030, 0xFF3060D0, 0xFF30A040, 0xFFF0F0F0 };
	private static final Image[] images = new Image[COLORS.length];
	private static final Random random = new Random();

	public Car()
	{
		super(getImage(random.nextInt(COLORS.length)), 0.05f);
	}

	private static synchronized Image getImage(int index)
	{
		if (images[index] == null)
		{
			images[index] = createImage(14, 10, COLORS[index]);
		}
		return images[index];
	}
}
