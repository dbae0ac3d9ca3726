package nl.gallafen.train.swing.blink;

/**
 * The side of a switchboard panel a ruler runs along.
 */
enum RulerOrientation {

    /** Along the top, counting the columns. */
    COLUMNS,

    /** Along the left, counting the rows. */
    ROWS
}
