/*
 * The three scopes a column can report for a row; Column returns CELL by default.
 */
package nl.gallafen.swing.table;

public enum Scope {
    CELL, // default
    ROW,
    TABLE
}
