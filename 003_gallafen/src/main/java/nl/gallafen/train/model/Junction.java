package nl.gallafen.train.model;

/**
 * A junction between blocks of the layout.
 */
public interface Junction {
}
