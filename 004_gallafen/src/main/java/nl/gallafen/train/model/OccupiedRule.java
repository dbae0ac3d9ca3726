package nl.gallafen.train.model;

/**
 * A side may be entered only when its reservation is free.
 */
public class OccupiedRule extends ReservationListener {

    @Override
    public boolean canEnter (Item block) {
        return block.getSideInfo().isFree();
    }

}
