package nl.gallafen.train.model;

/**
 * Something known by an identifier.
 */
public interface Identifiable {
}
