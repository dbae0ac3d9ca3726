/*
 * Pairs a vehicle with the LaneState it held when Reservations collected it, so the lane can be
 * handed back through LaneHelper.canReserve after the map lock is released. releaseIfReserved does
 * this only for a RESERVED state.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.LaneHelper;
import nl.gallafen.train.model.ControlledVehicle;

class ReservedEntry
{
    private final ControlledVehicle track;
    private final LaneState state;

    public ReservedEntry(ControlledVehicle track, LaneState state)
    {
        this.track = track;
        this.state = state;
    }

    public ControlledVehicle getTrack()
    {
        return track;
    }
    public LaneState getState()
    {
        return state;
    }
    public boolean isReserved()
    {
        return state.isReserved();
    }

    public void applyState()
    {
        LaneHelper.canReserve(track, state.getLane());
    }
    public void releaseIfReserved()
    {
        if (state.isReserved())
            applyState();
    }
}
