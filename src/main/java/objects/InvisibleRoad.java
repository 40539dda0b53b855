package objects;

import android.graphics.Canvas;

/**
 * A road that is not drawn and cannot be tapped (under the bridge's own picture).
 */
public class InvisibleRoad extends Road
{
	public InvisibleRoad(int id)
	{
		super(id);
	}

	@Override
	public void draw(Canvas canvas)
	{
	}

	@Override
	public boolean checkClick(int sceneX, int sceneY)
	{
		return false;
	}
}
