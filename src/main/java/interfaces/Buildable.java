package interfaces;

/**
 * A unit placed on the grid (see objects.StaticUnit).
 */
public interface Buildable
{
	public boolean build();

	public String getKey();

	public int getState();

	public void mirror();

	public void removeFromDb();
}
