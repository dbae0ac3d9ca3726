package nl.gallafen.swing.table;

/**
 * Indicate the scope of a value, what it affects.
 */
public enum Scope {
    /** Value in a single cell. */
    CELL,

    /** Full row. */
    ROW,

    /** Full table. */
    TABLE;
}
