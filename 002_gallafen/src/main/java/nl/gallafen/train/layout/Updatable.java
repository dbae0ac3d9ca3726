package nl.gallafen.train.layout;

/**
 * A board item whose drawing follows the model items it is linked to: it is drawn again when they
 * change.
 */
public interface Updatable {
}
