/*
 * Models a grid object with no upgrades and no profit. In state 3, outside demolish and relocate
 * modes, a click does nothing and returns false. Otherwise GridObject's click handling applies.
 */
package objects;

import engine.SSActivity;

public class Decoration extends GridObject
{
	public Decoration(Integer id, String name, int state) 
	{
		super(id, name, state);
	}
	
	@Override
	public boolean allowUpgrades()
	{
		return false;
	}
	
	@Override
	public boolean click()
	{
		boolean hasCollectedProfit = false;
		
		if(this.getState() == 3 && SSActivity.instance.getMode() != SSActivity.Mode.DESTROY && SSActivity.instance.getMode() != SSActivity.Mode.RELOCATE)
		{
			hasCollectedProfit = false;
		}
		else
		{
			hasCollectedProfit = super.click();
		}
		return hasCollectedProfit;
	}
}
