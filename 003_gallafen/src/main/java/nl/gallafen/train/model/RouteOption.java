package nl.gallafen.train.model;

/**
 * A route option of a block, as reported when the block's choice of route changes.
 */
public interface RouteOption {
}
