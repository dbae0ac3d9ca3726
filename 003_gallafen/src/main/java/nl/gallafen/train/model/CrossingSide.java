package nl.gallafen.train.model;

/**
 * The side of a level crossing.
 */
public interface CrossingSide {
}
