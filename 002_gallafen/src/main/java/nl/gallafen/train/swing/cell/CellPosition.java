package nl.gallafen.train.swing.cell;

/**
 * Where the row of a locomotive stands among the rows of the locomotives of its consist.
 */
public enum CellPosition {
    FIRST,
    MIDDLE,
    LAST
}
