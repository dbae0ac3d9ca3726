package nl.gallafen.train.model.file;

import nl.gallafen.util.ValueHolder;

/**
 * An object whose values are kept in a cache.
 */
public interface Cacheable {

    /**
     * @return the value holder of this object
     */
    public ValueHolder getValueHolder();
}
