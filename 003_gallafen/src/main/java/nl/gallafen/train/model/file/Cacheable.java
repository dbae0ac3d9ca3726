package nl.gallafen.train.model.file;

import nl.gallafen.util.ValueHolder;

/**
 * An object whose values are kept in a cache.
 */
public interface Cacheable {

    public ValueHolder getValueHolder();
}
