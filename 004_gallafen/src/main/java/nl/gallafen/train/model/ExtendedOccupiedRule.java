package nl.gallafen.train.model;

/**
 * Also lets in a side that is used unbound, besides a free one.
 */
public class ExtendedOccupiedRule extends OccupiedRule {

    @Override
    public boolean canEnter (Item block) {
        final LocationReservation side = block.getSideInfo();
        return side.isFree() || side.isUsedUnbound();
    }

}
