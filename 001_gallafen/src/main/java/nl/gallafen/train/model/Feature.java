package nl.gallafen.train.model;

/**
 * A feature of a decoder that can be switched on and off.
 */
public interface Feature {
}
