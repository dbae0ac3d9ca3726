package nl.gallafen.train.model;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;

/**
 * The status marker drawn on a track element: whether it is free, waiting for the state it was
 * asked for, or reserved for a route.
 */
public enum StateMarker {

	FREE (Color2.ofRgb(0, 160, 0), false)

	, PENDING (Color2.ofRgb(255, 160, 0), false)

	, RESERVED (Color2.ofRgb(220, 0, 0), true);

	/** The marker's diameter, in the painter's units. */
	private static final double SIZE = 6.0;

	private final Color2 color;

	private final boolean ready;

	private StateMarker(Color2 color, boolean ready) {
		this.color = color;
		this.ready = ready;
	}

	/**
	 * @return the colour the marker is drawn in
	 */
	public Color2 getColor() {
		return color;
	}

	/**
	 * @return true when the element is set and held for a route
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * Draws the marker as a small filled circle around the current origin.
	 * The canvas is left drawing in the marker's colour.
	 * @param graphics the canvas to draw on
	 */
	public void paint(Canvas graphics) {
		graphics.setColor(color);
		graphics.fillCircle(0.0, 0.0, SIZE / 2.0);
	}
}
