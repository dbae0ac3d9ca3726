/*
 * Pairs a WagonDetails element with the Direction2 in which it sits in a train segment. Most
 * TrainSegment queries are answered by reading the element, while getType, reverse and withBlock
 * are left to subclasses. The stored direction works as a flip: withDirection, getDirectedTrack
 * and reverseIfNeeded invert a direction or side only when this item is backward. Two items are
 * equal only when they hold the same element instance and direction.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.model.decoder.DecoderConfig;

// ==============================================================================================
public abstract class DirectedTrackItem implements TrainSegment
{
    /**
     * Shared with subclasses, which cast it to their narrower element type.
     */
    protected final WagonDetails element;
    protected final Direction2 direction;

    protected DirectedTrackItem(WagonDetails type, Direction2 dir)
    {
        element = type;
        direction = dir;
    }

    // ==========================================================================
    @Override
    public final WagonDetails getElement()
    {
        return element;
    }

    public WagonDetails getWagon()
    {
        return element;
    }

    public final String name()
    {
        return element.getName();
    }

    @Override
    public final Direction2 getDirection()
    {
        return direction;
    }

    @Override
    public final boolean isPresent()
    {
        return element.isActive();
    }

    @Override
    public final FeedbackOffsets getOffsets()
    {
        return element.getState();
    }

    @Override
    public final ImageResource getImage()
    {
        return element.getSettings();
    }

    @Override
    public final float getLength()
    {
        return element.getLength();
    }

    public final Gauge getGauge()
    {
        return element.getGauge();
    }

    @Override
    public final VehicleSide getSide()
    {
        return element.getCabin();
    }

    @Override
    public final SpeedLimit getSpeedLimit()
    {
        return element.getOwner();
    }

    @Override
    public final DecoderConfig getDecoderConfig()
    {
        return element.getDecoderConfig();
    }

    @Override
    public final BlockAccess getBlockAccess()
    {
        return element.getPermissions();
    }

    /**
     * Returns segmentDir reversed when this item is backward, and unchanged when it is not. For
     * example, a backward item given FORWARD returns FORWARD.reverse().
     */
    public final Direction2 withDirection(Direction2 segmentDir)
    {
        return direction.isBackward() ? segmentDir.reverse() : segmentDir;
    }

    /**
     * Applies the same flip to the element's own direction, so a backward item reports the reverse
     * of what the element holds.
     */
    public final Direction2 getDirectedTrack()
    {
        Direction2 elementDir = element.getDirection();
        return withDirection(elementDir);
    }

    /**
     * Side counterpart of withDirection: a backward item swaps the side for its opposite, and a
     * forward item returns it as given.
     */
    public final TrackSide reverseIfNeeded(TrackSide dirSense)
    {
        return direction.isBackward() ? dirSense.opposite() : dirSense;
    }

    /**
     * Delegates to the element's refresh; no field of this item changes.
     */
    public final void release()
    {
        element.refresh();
    }

    // ==========================================================================
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Equal items share the same element and direction, so they always produce the same hash.
        result = prime * result + element.hashCode();
        result = prime * result + direction.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result;
        if(this == obj)
        {
            result = true;
        }
        else if(obj == null || getClass() != obj.getClass())
        {
            result = false;
        }
        else
        {
            DirectedTrackItem that = (DirectedTrackItem)obj;
            // Both fields are compared by reference, so two distinct element objects never make
            // items equal, whatever element.equals would report.
            result = this.element == that.element && this.direction == that.direction;
        }
        return result;
    }

    // ==========================================================================
    @Override
    public String toString()
    {
        // getType comes from the subclass. A wagon, for example, prints its VehicleType constant,
        // then the name and the direction.
        return getType() + ": " + element.getName() + ", dir=" + direction;
    }
}
