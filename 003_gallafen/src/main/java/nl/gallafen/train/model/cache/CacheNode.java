package nl.gallafen.train.model.cache;

/**
 * A node of the tree of values that a controller keeps of its device.
 */
public interface CacheNode {
}
