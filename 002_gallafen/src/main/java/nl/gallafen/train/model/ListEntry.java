package nl.gallafen.train.model;

/**
 * An item that a filtered list of the editors can show.
 */
public interface ListEntry {
}
