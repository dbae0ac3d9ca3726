package nl.gallafen.train.model;

import nl.gallafen.train.input.Scale;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;

/**
 * The general settings of a layout: its scale, the units speeds and lengths are shown in, the
 * factor of the model time, the delays with which trains start and stop, and the highest speed.
 */
public final class LayoutSettings
{
    private Scale scale;
    private SpeedUnit speedUnit;
    private float timeFactor;
    private int startDelay;
    private int stopDelay;
    private LengthUnit lengthUnit;
    private float maxSpeed;

    public LayoutSettings(Scale scale, SpeedUnit speedUnit, float timeFactor, int startDelay, int stopDelay,
            LengthUnit lengthUnit, float maxSpeed)
    {
        this.scale = scale;
        this.speedUnit = speedUnit;
        this.timeFactor = timeFactor;
        this.startDelay = startDelay;
        this.stopDelay = stopDelay;
        this.lengthUnit = lengthUnit;
        this.maxSpeed = maxSpeed;
    }

    public Scale getScale()
    {
        return scale;
    }

    public void setScale(Scale scale)
    {
        this.scale = scale;
    }

    public SpeedUnit getSpeedUnit()
    {
        return speedUnit;
    }

    public void setSpeedUnit(SpeedUnit speedUnit)
    {
        this.speedUnit = speedUnit;
    }

    public float getTimeFactor()
    {
        return timeFactor;
    }

    public void setTimeFactor(float timeFactor)
    {
        this.timeFactor = timeFactor;
    }

    /**
     * @return the delay in seconds before a train starts
     */
    public int getStartDelay()
    {
        return startDelay;
    }

    public void setStartDelay(int startDelay)
    {
        this.startDelay = startDelay;
    }

    /**
     * @return the delay in seconds before a train stops
     */
    public int getStopDelay()
    {
        return stopDelay;
    }

    public void setStopDelay(int stopDelay)
    {
        this.stopDelay = stopDelay;
    }

    public LengthUnit getLengthUnit()
    {
        return lengthUnit;
    }

    public void setLengthUnit(LengthUnit lengthUnit)
    {
        this.lengthUnit = lengthUnit;
    }

    public float getMaxSpeed()
    {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed)
    {
        this.maxSpeed = maxSpeed;
    }
}
