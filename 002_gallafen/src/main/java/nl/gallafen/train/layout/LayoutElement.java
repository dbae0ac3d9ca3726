package nl.gallafen.train.layout;

/**
 * An item that is placed on the board of a layout.
 */
public interface LayoutElement extends BoardItem {
}
