package nl.gallafen.train.model;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * The status marker drawn on a track element: whether it is free, waiting for the state it was
 * asked for, or reserved for a route.
 */
public enum StateMarker {

	FREE (new Color(0, 160, 0), false)

	, PENDING (new Color(255, 160, 0), false)

	, RESERVED (new Color(220, 0, 0), true);

	/** The marker's diameter, in the painter's units. */
	private static final double SIZE = 6.0;

	private final Color color;

	private final boolean ready;

	private StateMarker(Color color, boolean ready) {
		this.color = color;
		this.ready = ready;
	}

	/**
	 * @return the colour the marker is drawn in
	 */
	public Color getColor() {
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
	 * @param graphics the graphics to draw on
	 */
	public void paint(Graphics2D graphics) {
		Color previous = graphics.getColor();
		graphics.setColor(color);
		graphics.fill(new Ellipse2D.Double(-SIZE / 2.0, -SIZE / 2.0, SIZE, SIZE));
		graphics.setColor(previous);
	}
}
