package nl.gallafen.train.item;

/**
 * Holds the layout-file items that the connections of a board make; a container that holds them
 * is also the track group they belong to.
 */
public interface ItemContainer {
}
