package nl.gallafen.train.model;

/**
 * A named tag of the layout.
 */
public interface Tag {
}
