package nl.gallafen.train.control;

/**
 * A grid whose positions are given by three coordinates (x, y, z); the source of the grid
 * events of a point listener.
 */
public interface Grid {

}
