package nl.gallafen.train.item;

/**
 * Popup menu that the editor shows for an item on the board.
 */
public interface Popup {
}
