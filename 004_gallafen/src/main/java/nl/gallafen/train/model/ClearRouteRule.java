/*
 * A junction rule that lets a block be entered only while the block's reservation is being
 * released by this rule's junction, and that clears the block's relay state to null on entry.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.layout.TrackElement;

public class ClearRouteRule extends JunctionRule {

    public ClearRouteRule (Locomotive2 junction) {
        super(junction);
    }

    @Override
    public boolean canEnter (LayoutBlock block) {
        final LocationReservation side = ((TrackElement) block).getSideInfo();
        return side.isReleasingBy(getJunction());
    }

    @Override
    public void onEnter(LayoutBlock block) {
        ((TrackElement) block).setRelayState((LocoWaitPeriod)null);
    }

}
