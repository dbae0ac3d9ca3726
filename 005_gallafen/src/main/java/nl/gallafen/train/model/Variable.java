package nl.gallafen.train.model;

/**
 * A variable of the layout, which a layout element can show.
 */
public interface Variable extends Item {
}
