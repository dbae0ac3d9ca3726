/*
 * A reservation rule bound to one junction: a block may be entered only when its reservation's
 * location is that same junction object, compared by identity. Subclasses reach the junction
 * through getJunction.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.layout.TrackElement;

public class JunctionRule extends ReservationListener {

    private final Locomotive2 junction;

    public JunctionRule (Locomotive2 junction) {
        this.junction = junction;
    }

    public Locomotive2 getJunction() {
        return junction;
    }

    @Override
    public boolean canEnter (LayoutBlock block) {
        final LocationReservation side = ((TrackElement) block).getSideInfo();
        return (side.getLocation() == junction);
    }

}
