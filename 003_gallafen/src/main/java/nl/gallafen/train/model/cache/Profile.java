package nl.gallafen.train.model.cache;

/**
 * The profile a controller runs with.
 */
public interface Profile {
}
