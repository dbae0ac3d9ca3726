package nl.gallafen.train.model;

/**
 * The phase a train is in on a block: what the train does with the block, read from the block
 * list's state attribute and kept in a TrainState.
 */
public enum TrainPhase {

    /** The train is in the block and controlled there. */
    CONTROL,

    /** The train is leaving the block; the block is released once it is gone. */
    RELEASING,

    /** The block is reserved for the route of the train. */
    ROUTE,

    /** The block is reserved for a shunt movement of the train. */
    SHUNT,

    /** The state could not be read. */
    UNKNOWN;

    /**
     * UNKNOWN is the phase of a train with no action.
     */
    public boolean isAction() {
        return this != UNKNOWN;
    }

    /**
     * A pending phase has the train itself in the block, with a position that can be followed.
     */
    public boolean isPending() {
        return this == CONTROL;
    }

    /**
     * A holding phase keeps the block reserved ahead of the train.
     */
    public boolean isHolding() {
        return this == ROUTE || this == SHUNT;
    }

    public boolean isShunt() {
        return this == SHUNT;
    }

    /**
     * A running phase has the train driving under control in the block.
     */
    public boolean isRunning() {
        return this == CONTROL;
    }

    /**
     * A shunt movement is made backward, against the direction of the route.
     */
    public boolean isBackward() {
        return this == SHUNT;
    }

    /**
     * A locking phase keeps the block for the train in its direction: pending or holding.
     */
    public boolean isLocking() {
        return isPending() || isHolding();
    }

    /**
     * An occupying phase has the train physically in the block, also while it leaves.
     */
    public boolean isOccupying() {
        return this == CONTROL || this == RELEASING;
    }
}
