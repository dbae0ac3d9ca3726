package nl.gallafen.train.model;

/**
 * A destination that an action can give a train.
 */
public interface Destination extends Labelled {
}
