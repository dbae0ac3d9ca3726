package nl.gallafen.train.layout;

/**
 * A status drawn on top of a tile.
 */
public enum Status {
    /** The part of the tile is held by a route. */
    RESERVED
}
