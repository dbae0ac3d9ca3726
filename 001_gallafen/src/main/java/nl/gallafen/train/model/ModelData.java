package nl.gallafen.train.model;

/**
 * A property of a decoder, passed as the key of keyed events.
 */
public interface ModelData extends PropertyKind {
}
