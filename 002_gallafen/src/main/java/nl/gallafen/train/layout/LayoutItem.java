package nl.gallafen.train.layout;

/**
 * An item of the board that belongs to the layout and can be duplicated; every board item is one.
 */
public interface LayoutItem {
}
