package nl.gallafen.train.route;

/**
 * Chooses the block a view looks for.
 */
public interface Filter {
}
