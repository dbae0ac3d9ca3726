/*
 * Keeps each block's station link in step with membership: an added block points to this station,
 * and a removed one is unlinked.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.StationData;

class StationMembershipListener implements Listener<Block2> {

    /**
     * The station.
     */
    private final StationData station;

    /**
     * Constructor.
     *
     * @param station The station.
     */
    public StationMembershipListener(StationData station) {
        this.station = station;
    }

    @Override
    public void onRemoved(Block2 source) {
        // Clears only a link that still points here, so a block moved elsewhere keeps its new
        // station.
        if (source.getStation() == this.station) {
            source.setStation((StationData) null);
        }
    }

    @Override
    public void onAdded(Block2 target) {
        target.setStation(this.station);
    }

}
