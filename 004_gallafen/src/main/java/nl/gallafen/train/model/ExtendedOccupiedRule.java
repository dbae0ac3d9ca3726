/*
 * Like OccupiedRule, but also allows entry when the block's reservation is used unbound, not only
 * when it is free.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.layout.TrackElement;

public class ExtendedOccupiedRule extends OccupiedRule {

    @Override
    public boolean canEnter (LayoutBlock block) {
        final LocationReservation side = ((TrackElement) block).getSideInfo();
        return side.isFree() || side.isUsedUnbound();
    }

}
