package nl.gallafen.train.input;

import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.BlockType;

/**
 * Per-track-type speed limits. A value of zero means that there isn't a
 * particular speed limit for the track type.
 */
public final class SpeedLimits
{
	/** Default values. */
	public static final SpeedLimits DEFAULT = new SpeedLimits(140, 90, 70, 30, 90, 40, 10);

	/**
	 * Get an instance of speed limits.
	 *
	 * @param maximum Maximum speeds for regular track.
	 * @param expectedStop Expected speed for tracks terminating in an expected stop.
	 * @param restricted Restricted speed for tracks terminating at a red signal.
	 * @param brake Brake speed for tracks terminating at a closed block.
	 * @param station Maximum speed for station and shunt tracks.
	 * @param shunt Maximum speed for sidings, turntables and transfer tables.
	 * @param display Speed step size for display.
	 * @return SpeedLimits
	 */
	public static SpeedLimits of(float maximum, float expectedStop, float restricted, float brake,
	float station, float shunt, float display)
	{
		// Sanitize input
		return new SpeedLimits(maximum, Math.min(maximum, expectedStop),
			Math.min(maximum, restricted), Math.min(maximum, brake), Math.min(maximum, station),
			Math.min(maximum, shunt), display);
	}

	private final float maximum;
	private final float expectedStop;
	private final float restricted;
	private final float brake;
	private final float station;
	private final float shunt;
	private final float display;

	private SpeedLimits(float maximum, float expectedStop, float restricted,
	float brake, float station, float shunt, float display)
	{
		this.maximum = maximum;
		this.expectedStop = expectedStop;
		this.restricted = restricted;
		this.brake = brake;
		this.station = station;
		this.shunt = shunt;
		this.display = display;
	}

	/**
	 * Maximum speed for regular lines.
	 * @return float
	 */
	public float getMaximum()
	{
		return this.maximum;
	}

	/**
	 * Speed entering tracks with an expected stop.
	 * @return float
	 */
	public float getExpectedStop()
	{
		return this.expectedStop;
	}

	/**
	 * Speed entering tracks with signals showing a halt aspect.
	 * @return float
	 */
	public float getRestricted()
	{
		return this.restricted;
	}

	/**
	 * Speed entering tracks with occupied block.
	 * @return float
	 */
	public float getBrake()
	{
		return this.brake;
	}

	/**
	 * Maximum speed on station and shunt tracks.
	 * @return float
	 */
	public float getStation()
	{
		return this.station;
	}

	/**
	 * Maximum speed on sidings, turntables and transfer tables.
	 * @return float
	 */
	public float getShunt()
	{
		return this.shunt;
	}

	/**
	 * Speed step size for display.
	 * @return float
	 */
	public float getDisplay()
	{
		return this.display;
	}
	
	/**
	 * Hashcode computed from all limits.
	 * @return int
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.maximum == 0.0f ? 0 : Float.floatToIntBits(this.maximum));
		result = prime * result + (this.expectedStop == 0.0f ? 0 : Float.floatToIntBits(this.expectedStop));
		result = prime * result + (this.restricted == 0.0f ? 0 : Float.floatToIntBits(this.restricted));
		result = prime * result + (this.brake == 0.0f ? 0 : Float.floatToIntBits(this.brake));
		result = prime * result + (this.station == 0.0f ? 0 : Float.floatToIntBits(this.station));
		result = prime * result + (this.shunt == 0.0f ? 0 : Float.floatToIntBits(this.shunt));
		result = prime * result + (this.display == 0.0f ? 0 : Float.floatToIntBits(this.display));
		return result;
	}

	/**
	 * Object equality also requires equal type and value.
	 * @param what Object to be matched.
	 * @return boolean
	 */
	@Override
	public boolean equals(Object what)
	{
		final boolean result;
		if (this == what)
		{
			result = true;
		}
		else if ((what == null) || (getClass() != what.getClass()))
		{
			result = false;
		}
		else
		{
			final SpeedLimits other = (SpeedLimits)what;
			result = (this.maximum == other.maximum) && (this.expectedStop == other.expectedStop)
				&& (this.restricted == other.restricted) && (this.brake == other.brake)
				&& (this.station == other.station) && (this.shunt == other.shunt)
				&& (this.display == other.display) ;
		}
		return result;
	}
	
	/**
	 * Default presentation string for an object.
	 * @return String representation
	 */
	@Override
	public String toString()
	{
		return "Speed control: maximum=" + this.maximum + ", expectedStop=" + this.expectedStop
			+ ", restricted=" + this.restricted + ", brake=" + this.brake
			+ ", station=" + this.station + ", shunt=" + this.shunt 
			+ ", display=" + this.display + "x";
	}
	
	private float clampedSpeed(final BlockType trackType, final Speeds profile, final float speed)
	{
		return clamp(speedFor(trackType, profile), speed);
	}

	private static float clamp(float actual, final float speed)
	{
		// A limit of zero or less means no limit, so speed passes through unchanged.
		return actual > 0 && speed > actual ? actual : speed;
	}

	public float speedFor(final BlockType trackType, final Speeds profile)
	{
		// A non-zero profile maximum overrides the track type limit.
		float speed = profile.getMaximum();
		if (speed == 0)
		{
			speed = limitFor(trackType);
		}
		return speed;
	}

	public float limitFor(final BlockType trackType)
	{
		final float result;
		// Station and shunt tracks use the station limit; sidings, turntables and transfer tables
		// use the shunt limit.
		switch (trackType)
		{
			case STATION:
			case SHUNT:
				result = station;
				break;
			case SIDING:
			case TURNTABLE:
			case TRANSFER_TABLE:
				result = shunt;
				break;
			default:
				result = maximum;
				break;
		}
		return result;
	}

	public int stepFor(float scaledSpeed)
	{
		// Truncates toward zero; with display 10, a speed of 87 gives step 8.
		int step = (int)(scaledSpeed / display);
		// Steps above 13 become zero.
		if (step > 13)
		{
			step = 0;
		}
		return step;
	}

	public float speedAtStep(BlockType type, Speeds profile, int step)
	{
		// With display 10, step 9 gives 90, which is then capped at the track speed.
		return clampedSpeed(type, profile, (step * display));
	}

	public float expectedStopFor(final BlockType trackType, final Speeds profile)
	{
		// A zero profile value falls back to this object's limit, and the result is then capped at
		// the track speed.
		float speed = profile.getExpectedStop();
		if (speed == 0)
		{
			speed = expectedStop;
		}
		return clampedSpeed(trackType, profile, speed);
	}

	public float restrictedFor(final BlockType trackType, final Speeds profile)
	{
		float speed = profile.getRestricted();
		if (speed == 0)
		{
			speed = restricted;
		}
		return clampedSpeed(trackType, profile, speed);
	}

	public float brakeFor(final BlockType trackType, final Speeds profile)
	{
		float speed = profile.getBrake();
		if (speed == 0)
		{
			speed = brake;
		}
		return clampedSpeed(trackType, profile, speed);
	}

	public float shuntFor(final BlockType trackType, final Speeds profile)
	{
		float speed = profile.getShunt();
		if (speed == 0)
		{
			speed = shunt;
		}
		return clampedSpeed(trackType, profile, speed);
	}

	public Speeds profileFor(final BlockType trackType)
	{
		return profileAt(limitFor(trackType));
	}

	public Speeds profileAt(final float speed)
	{
		// Each sub-limit is capped at the given speed; at 60 with the defaults, expected stop 90
		// becomes 60 while restricted stays 30.
		return Speeds.of(speed, clamp(speed, expectedStop), clamp(speed, restricted), clamp(speed, brake), clamp(speed, shunt));
	}
}
