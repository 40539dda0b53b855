package vehicles;

import android.graphics.Bitmap;

import common.F;

import definitions.ObjectDefinition;

import drawables.Image;
import drawables.ProfitLabel;

import game.GameState;
import game.Sfx;

import managers.ResourceManager;
import managers.RewardManager;

import objects.Destination;
import objects.DestinationForPassengers;
import objects.GridObject;
import objects.GuestFlight;
import objects.MovingUnit;
import objects.Runway;

/**
 * An airplane (key plane1, plane_cargo1, ...). A guest airplane lands on a runway, waits there until
 * tapped (its XP is collected) and flies away.
 */
public class Airplane extends MovingUnit
{
	private static final int AIR_Z = 9000000;
	private static final float SPEED = 22;

	protected String key;
	private Runway runway;
	private GuestFlight flight;
	// 0 not shown, 1 landing, 2 on the runway, 3 taking off
	private int phase = 0;
	private float targetX, targetY;

	protected Airplane(String key)
	{
		super();
		this.key = key;
		setVisible(false);
		setZindex(AIR_Z);
		Bitmap bitmap = ResourceManager.getBitmap("images/airplanes/guest" + key + "_preview.png", 96, 96);
		if (bitmap != null)
		{
			setSprite(new Image(bitmap));
		}
	}

	/**
	 * A guest airplane of a flight (already paid for) landing on the runway.
	 */
	public Airplane(GuestFlight flight, Runway runway)
	{
		this(flight.getAirplaneKey());
		this.flight = flight;
		GameState.addAirplane(this);
		land(runway);
	}

	/* CATALOGUE */
	public String getKey()
	{
		return key;
	}

	protected int getProperty(String name, int defaultValue)
	{
		return F.toInt(ObjectDefinition.getProperty(key, name), defaultValue);
	}

	public int getPassengersCapacity()
	{
		return getProperty("passengers", 0);
	}

	public int getCargoCapacity()
	{
		return getProperty("cargo", 0);
	}

	public int getExtraFuelNeedsPerFlight()
	{
		return getProperty("fuel", 0);
	}

	public int getMinimumRunwayLevel()
	{
		return Math.max(1, getProperty("minRunwayType", 1));
	}

	/**
	 * The first destination (in list order) that needs this size: more passengers than any smaller
	 * airplane takes, but not more than this one; else the first one it can take.
	 */
	public DestinationForPassengers getFirstDestinationForPlanesWithThisSizeOrBigger()
	{
		int capacity = getPassengersCapacity();
		int smaller = 0;
		for (String plane : GridObject.AIRPLANE)
		{
			int other = F.toInt(ObjectDefinition.getProperty(plane, "passengers"), 0);
			if (other < capacity)
			{
				smaller = Math.max(smaller, other);
			}
		}
		DestinationForPassengers first = null;
		for (String destinationKey : DestinationForPassengers.getListOfNames())
		{
			DestinationForPassengers destination = new DestinationForPassengers(destinationKey);
			if (destination.getPassengers() <= capacity)
			{
				if (destination.getPassengers() > smaller)
				{
					return destination;
				}
				if (first == null)
				{
					first = destination;
				}
			}
		}
		return first;
	}

	/**
	 * Only own airplanes can be sent away.
	 */
	public boolean setDestination(Destination destination)
	{
		return false;
	}

	/* RUNWAY */
	public Runway getRunway()
	{
		return runway;
	}

	public boolean isOnRunway()
	{
		return phase == 2;
	}

	/**
	 * Comes in from the upper left and stops on the runway.
	 */
	protected void land(Runway runway)
	{
		this.runway = runway;
		targetX = runway.getX() + runway.getWidth() / 2f;
		targetY = runway.getY() + runway.getHeight() / 2f;
		setPosition(targetX - 600, targetY - 300);
		phase = 1;
		setVisible(true);
	}

	protected void takeOff()
	{
		targetX = posX + 600;
		targetY = posY - 300;
		phase = 3;
	}

	@Override
	public void step()
	{
		if (phase == 1 && moveTowards(targetX, targetY, SPEED))
		{
			phase = 2;
		}
		else if (phase == 3 && moveTowards(targetX, targetY, SPEED))
		{
			phase = 0;
			runway = null;
			setVisible(false);
			tookOff();
		}
	}

	/**
	 * A guest airplane is gone once it left.
	 */
	protected void tookOff()
	{
		GameState.removeAirplane(this);
		remove();
	}

	/**
	 * A tap on the airplane standing on its runway collects the flight and lets it go.
	 */
	public boolean click()
	{
		if (phase != 2)
		{
			return false;
		}
		collect();
		takeOff();
		return true;
	}

	@Override
	public boolean checkClick(int sceneX, int sceneY)
	{
		return isVisible() && phase == 2 && getNonScaledBounds().contains(sceneX, sceneY) && click();
	}

	protected void collect()
	{
		long xp = flight != null ? flight.getProfitXP() : 0;
		GameState.addXP(xp);
		showLabel("images/icon_xp.png", xp, 0);
		RewardManager.guestAirplaneReceived();
		Sfx.collect();
	}

	protected void showLabel(String iconPath, long amount, int row)
	{
		if (amount > 0)
		{
			ProfitLabel label = new ProfitLabel(Image.fromCache(iconPath), amount);
			label.setLocation(getX() + getWidth() / 2 - label.getWidth() / 2, getY() - row * 30);
			label.start();
		}
	}
}
