package nl.gallafen.train.grid;

/**
 * The views of the settings of the program.
 */
public enum Cell {
    SYSTEM_OPTIONS;
}
