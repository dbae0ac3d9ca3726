package nl.gallafen.train.model;

/**
 * Lets a block be entered only while this junction is releasing its side, and clears the relay
 * state on entry.
 */
public class ClearRouteRule extends JunctionRule {

    public ClearRouteRule (Locomotive2 junction) {
        super(junction);
    }

    @Override
    public boolean canEnter (Item block) {
        final LocationReservation side = block.getSideInfo();
        return side.isReleasingBy(getJunction());
    }

    @Override
    public void onEnter(Item block) {
        block.setRelayState((WaitingPeriod)null);
    }

}
