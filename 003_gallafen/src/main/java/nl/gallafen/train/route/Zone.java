package nl.gallafen.train.route;

/**
 * An area of the layout in which a view looks for lanes.
 */
public interface Zone {
}
