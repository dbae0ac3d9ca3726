package nl.gallafen.train.model;

/**
 * A schedule of the layout, which a layout element can show and start.
 */
public interface Schedule extends Item {
}
