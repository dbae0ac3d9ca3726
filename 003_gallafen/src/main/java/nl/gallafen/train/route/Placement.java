package nl.gallafen.train.route;

/**
 * Where a placed item is put.
 */
public interface Placement {
}
