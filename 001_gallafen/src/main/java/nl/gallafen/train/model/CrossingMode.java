package nl.gallafen.train.model;

/**
 * The mode a crossing is switched in: the category that maps the states of the crossing to the
 * outputs that set them, as a mode does for the other accessories of the layout.
 */
public interface CrossingMode extends RouteCategory {
}
