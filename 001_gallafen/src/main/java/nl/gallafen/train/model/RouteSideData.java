package nl.gallafen.train.model;

/**
 * Route data of one side of a track block.
 */
public interface RouteSideData {
}
