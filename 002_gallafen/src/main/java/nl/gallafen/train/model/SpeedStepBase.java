/*
 * Delay entry that carries a speed. The float constructor wraps the value with LaneSpeed.of,
 * hashing and isSameSpeed add the speed to the inherited comparison, and getBinding hands the
 * speed out.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * Abstract superclass for referenced entries with a speed.
 */
public abstract class SpeedStepBase
        extends ReferencedDelay
{
    private final LaneSpeed speed;


    protected SpeedStepBase(final ResourceItem reference, final float speed, int step)
    {
        this(reference, LaneSpeed.of(speed), step);
    }

    protected SpeedStepBase(final ResourceItem reference, final LaneSpeed speed, int step)
    {
        super(reference, step);
        this.speed = speed;
    }

    public final LaneSpeed getSpeed()
    {
        return speed;
    }

    public final float getSpeedValue()
    {
        return speed.getValue();
    }

    @Override
    public final int hashCode()
    {
        // Declared final, so subclasses keep the speed in the hash.
        return 31 * super.hashCode()
                  + speed.hashCode();
    }

    protected final boolean isSameSpeed(final SpeedStepBase info)
    {
        return sameAs(info)
                && this.speed.sameAs(info.speed);
    }

    @Override
    public Marker getBinding()
    {
        return getSpeed();
    }
}
