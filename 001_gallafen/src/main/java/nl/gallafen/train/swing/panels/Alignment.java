package nl.gallafen.train.swing.panels;

/**
 * The place of a vehicle in a consist of more than one: at its head, in between, or at its end.
 */
public enum Alignment {
    FIRST,
    MIDDLE,
    LAST
}
