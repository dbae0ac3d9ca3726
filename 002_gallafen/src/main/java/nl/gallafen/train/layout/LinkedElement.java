package nl.gallafen.train.layout;

/**
 * A linked item that ends a route where it has no connection, instead of letting the search go on
 * across it.
 */
public interface LinkedElement extends Linkable {
}
