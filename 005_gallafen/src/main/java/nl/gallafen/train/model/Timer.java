package nl.gallafen.train.model;

/**
 * A timer of the layout, which a layout element can show.
 */
public interface Timer extends Item {
}
