package nl.gallafen.train.model;

/**
 * Tag information of a location, reported when it changes.
 */
public interface LocationTag {
}
