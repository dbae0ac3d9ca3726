package nl.gallafen.train.model;

/**
 * The model of a whole layout.
 */
public interface Layout {
}
