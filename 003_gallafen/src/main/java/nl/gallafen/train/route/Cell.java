package nl.gallafen.train.route;

/**
 * A grid cell of the layout in which a view looks for blocks.
 */
public interface Cell {
}
