package nl.gallafen.train.item;

/**
 * Turns the items of a board into the items of the layout file.
 */
public interface ViewFactory {
}
