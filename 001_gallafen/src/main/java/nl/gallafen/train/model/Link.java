package nl.gallafen.train.model;

/**
 * A link of a track route, attached to and detached from its provider.
 */
public interface Link {
}
