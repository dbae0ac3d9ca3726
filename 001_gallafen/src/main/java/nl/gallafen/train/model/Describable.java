package nl.gallafen.train.model;

/**
 * Something that can be described to the user.
 */
public interface Describable {
}
