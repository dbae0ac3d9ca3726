package nl.gallafen.train.model;

/**
 * A connector between two parts of the layout.
 */
public interface Connector {
}
