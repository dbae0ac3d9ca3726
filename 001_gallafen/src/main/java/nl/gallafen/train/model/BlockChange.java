package nl.gallafen.train.model;

/**
 * A change of a block, reported to block listeners.
 */
public interface BlockChange {
}
