package nl.gallafen.train.ui;

/**
 * The views of a P50 interface: the standard one and the alternate one.
 */
public enum Cell {
    P50,
    P50_ALTERNATE;
}
