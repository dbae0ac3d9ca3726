package nl.gallafen.train.route;

/**
 * The visible part of the layout a view shows.
 */
public interface Viewport {
	boolean isZoomed();
}
