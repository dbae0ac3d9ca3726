package nl.gallafen.train.model;

/**
 * The image shown for a controller.
 */
public interface Image {
}
