package nl.gallafen.train.route;

/**
 * A point of the layout to which a lane is fixed.
 */
public interface Anchor {
}
