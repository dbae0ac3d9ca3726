/*
 * A lane connection that stores the lane's ResourceSet instead of the lane itself. getLane,
 * getLaneCopy and getPoint all read the lane back from that set, so they return whatever the set
 * holds at the time of the call. setLane switches the set and reset points it at an empty set.
 * toString shows the lane name, or "No lane", with the active flag.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrackKey;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ResourceSet;

/**
 * Connection to a lane, shared between tiles.
 */
public final class LaneRefImpl extends FlaggedItem implements LaneRef {
/*##################################################################################
# Fields
#=================================================================================*/
    private ResourceSet resources;

/*##################################################################################
# Constructors
#=================================================================================*/
    public LaneRefImpl(final Turnout lane) {
        // A null lane is accepted and gives an empty set.
        setLane(lane);
    }

/*##################################################################################
# Implementation
#=================================================================================*/
    @Override
    public void reset() {
        setLane(null);
    }

/*##################################################################################
# Interface ...
#=================================================================================*/
    @Override
    public Turnout getLaneCopy() {
        return getLane();
    }

    /**
     * The lane serves as this tile's track key; it may be null.
     */
    @Override
    public TrackKey getPoint() {
        return getLane();
    }

    public Turnout getLane() {
        // Returns whatever the set currently holds, cast to Turnout.
        return (Turnout) resources.get();
    }

    public void setLane(final Turnout lane) {
        if (lane == null) {
            // A null lane maps to ResourceSet.empty() instead of a null field, so getLane never
            // calls get on a null reference.
            this.resources = ResourceSet.empty();
        } else {
            this.resources = lane.getResources();
        }
    }

    @Override
    public String toString() {
        final Turnout lane = getLane();
        final String ref = (lane != null) ? lane.getName() : "No lane";
        // Example: an active lane named Yard prints as "Yard : true".
        return ref + " : " + isActive();
    }
}
