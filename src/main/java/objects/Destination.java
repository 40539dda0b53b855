package objects;

import common.F;

import definitions.ObjectDefinition;

import vehicles.Airplane;

/**
 * A place airplanes fly to. The numbers come from the catalogue row of the key.
 */
public abstract class Destination
{
	private String key;

	public Destination(String key)
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}

	public String getName()
	{
		return ObjectDefinition.getProperty(key, "name");
	}

	public int getFlightTimeSeconds()
	{
		return F.toInt(ObjectDefinition.getProperty(key, "flightTimeSeconds"), 0);
	}

	public int getFuelCost(Airplane plane)
	{
		return F.toInt(ObjectDefinition.getProperty(key, "fuel"), 0) + plane.getExtraFuelNeedsPerFlight();
	}

	public int getFuelCost(String planeKey)
	{
		return F.toInt(ObjectDefinition.getProperty(key, "fuel"), 0) + F.toInt(ObjectDefinition.getProperty(planeKey, "fuel"), 0);
	}

	public int getProfitCash()
	{
		return F.toInt(ObjectDefinition.getProperty(key, "profitCash"), 0);
	}

	public int getProfitXP()
	{
		return F.toInt(ObjectDefinition.getProperty(key, "profitXP"), 0);
	}

	public abstract boolean airplaneIsBigEnough(Airplane airplane);

	public abstract boolean airplaneIsBigEnough(String airplaneKey);

	/**
	 * Called when an airplane came back from this destination.
	 */
	public abstract void completed();
}
