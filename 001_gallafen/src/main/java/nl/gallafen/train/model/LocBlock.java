package nl.gallafen.train.model;

/**
 * A block of a switchboard that locomotives and trains stand in.
 */
public interface LocBlock extends Item2 {

    /**
     * @return the block of the layout, which holds the reservations of the trains
     */
    Block2 getBlock();
}
