package nl.gallafen.train.layout;

import nl.gallafen.train.model.Turnout;

/**
 * Interface for tiles that are connected to a lane.
 */
public interface LaneTileSupport extends Linkable {

    /**
     * Returns null when the connection is absent or is not a LaneRefImpl, for example a RouteRef.
     */
    default Turnout getOccupant() {
        final LaneRef ref = (LaneRef) getConnection();
        return (ref instanceof LaneRefImpl)
            ? ((LaneRefImpl) ref).getLane()
            : null;
    }
}
