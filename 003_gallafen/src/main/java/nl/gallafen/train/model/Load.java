package nl.gallafen.train.model;

/**
 * A load whose size a view measures.
 */
public interface Load {
}
