package nl.gallafen.train.model.route;

/**
 * What a route leads to: one block, a station, or a list of blocks.
 */
public enum RouteTargetType {
    BLOCK,
    STATION,
    BLOCKS
}
