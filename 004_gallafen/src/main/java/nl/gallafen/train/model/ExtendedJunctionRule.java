/*
 * Widens JunctionRule: a block may be entered when its reservation's location is the junction, and
 * otherwise when that reservation is free or used unbound.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.layout.TrackElement;

public class ExtendedJunctionRule extends JunctionRule {

    public ExtendedJunctionRule (Locomotive2 junction) {
        super(junction);
    }

    @Override
    public boolean canEnter(LayoutBlock block) {
        if (super.canEnter(block)) {
            return true;
        }
        final LocationReservation side = ((TrackElement) block).getSideInfo();
        return side.isFree() || side.isUsedUnbound();
    }

}
