package nl.gallafen.train.model;

/**
 * A counter of the layout, which a layout element can show.
 */
public interface Counter extends Item {
}
