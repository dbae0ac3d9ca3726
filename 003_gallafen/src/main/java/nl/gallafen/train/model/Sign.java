package nl.gallafen.train.model;

/**
 * A sign shown in a zone of the layout.
 */
public interface Sign {
}
