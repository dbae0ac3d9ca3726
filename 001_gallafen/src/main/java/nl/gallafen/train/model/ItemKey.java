package nl.gallafen.train.model;

/**
 * An element of the layout that the items of a switchboard can show; the switchboard finds its
 * items by it.
 */
public interface ItemKey {
}
