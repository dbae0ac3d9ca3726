package nl.gallafen.cache;

public interface Loader {

    /**
     * Loads the value for a key within a size limit.
     */
    Object load(String key, Limit limit);
}
