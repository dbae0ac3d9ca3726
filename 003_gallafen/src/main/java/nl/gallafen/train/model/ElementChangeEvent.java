package nl.gallafen.train.model;

/**
 * Tells that an element of the layout changed.
 */
public interface ElementChangeEvent {
}
