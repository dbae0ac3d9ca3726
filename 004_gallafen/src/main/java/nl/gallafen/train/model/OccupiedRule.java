/*
 * Allows entry into a block only when its reservation reports it free.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.layout.TrackElement;

public class OccupiedRule extends ReservationListener {

    @Override
    public boolean canEnter (LayoutBlock block) {
        return ((TrackElement) block).getSideInfo().isFree();
    }

}
