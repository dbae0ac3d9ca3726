package nl.gallafen.train.model;

/**
 * The item that a source of measured values is made for.
 */
public interface SourceOwner {
}
