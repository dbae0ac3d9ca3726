package nl.gallafen.train.model;

/**
 * Something that keeps a state of its own, such as a car.
 */
public interface Stateful {
}
