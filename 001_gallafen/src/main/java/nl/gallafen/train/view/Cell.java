package nl.gallafen.train.view;

/**
 * The views of the modules and feedback buses that an interface shows its state in.
 */
public enum Cell {
    /** The outputs of a PM32 module. */
    PM32,
    /** The locomotives of an interface. */
    LOCS,
    /** The feedback modules of a CAN S88 bus. */
    CAN_S88;
}
