package nl.gallafen.train.model.file;

/**
 * Is told when the cached values of an object change.
 */
public interface CacheListener {
}
