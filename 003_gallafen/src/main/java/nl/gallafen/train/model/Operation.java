package nl.gallafen.train.model;

/**
 * An operation on the layout shown with a direction and side.
 */
public interface Operation {
}
