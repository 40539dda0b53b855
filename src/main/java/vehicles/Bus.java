package vehicles;

import drawables.Image;

/**
 * A yellow bus, slower than a car.
 */
public class Bus extends Vehicle
{
	private static Image image;

	public Bus()
	{
		super(getImage(), 0.035f);
	}

	private static synchronized Image getImage()
	{
		if (image == null)
		{
			image = createImage(22, 12, 0xFFF0C020);
		}
		return image;
	}
}
