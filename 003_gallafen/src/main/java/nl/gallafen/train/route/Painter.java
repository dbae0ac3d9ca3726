package nl.gallafen.train.route;

/**
 * Paints on behalf of a view.
 */
public interface Painter {
}
