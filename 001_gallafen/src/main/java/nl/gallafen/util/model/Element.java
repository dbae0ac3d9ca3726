package nl.gallafen.util.model;

/**
 * An element of a model; listeners of the model are told when one is added or removed.
 */
public interface Element {
}
