package nl.gallafen.train.grid;

/**
 * The views of the settings of the program.
 */
public enum Cell {
    /** The system options. */
    SYSTEM_OPTIONS;
}
