package nl.gallafen.train.layout.signal;

/**
 * The outline of a layout element on the grid.
 */
public interface ElementShape {

	/**
	 * @return whether the grid point lies within the given distance, in grid units, of the shape
	 */
	boolean isNear(double x, double y, double distance);
}
