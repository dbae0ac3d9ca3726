package nl.gallafen.train.model;

/**
 * A signal at a junction.
 */
public interface JunctionSignal {
}
