package nl.gallafen.train.model;

/**
 * Rolling stock that can be dragged onto the layout.
 */
public interface RollingStock extends Labelled {
}
