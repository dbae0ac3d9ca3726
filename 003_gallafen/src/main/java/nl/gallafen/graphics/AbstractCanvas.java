/*
 * Base for Canvas implementations that keeps the current color, stroke and font in fields for
 * subclasses and turns circles into ovals. reset clears all three fields to null.
 */
package nl.gallafen.graphics;

public abstract class AbstractCanvas implements Canvas {

	protected Color2 color;
	protected Stroke stroke;
	protected Font2 font;

	protected final void reset() {
		color = null;
		stroke = null;
		font = null;
	}

	public final Color2 getColor() {
		return color;
	}

	public final Stroke getStroke() {
		return stroke;
	}

	public final Font2 getFont() {
		return font;
	}

	/**
	 * Converts centre and radius to the oval's bounding box: centre (10, 10) with radius 5 becomes
	 * a 10 by 10 oval at (5, 5).
	 */
	@Override
	public void fillCircle(double x, double y, double radius) {
		double diameter = 2 * radius;
		fillOval(x - radius, y - radius, diameter, diameter);
	}

	@Override
	public void drawCircle(double x, double y, double radius) {
		double diameter = 2 * radius;
		drawOval(x - radius, y - radius, diameter, diameter);
	}

	@Override
	public void flush() {
	}

	/**
	 * Changes the current color through setColor and leaves it at GRAY afterwards.
	 */
	public void drawRaised(double x, double y, double width, double height) {
		setColor(Color2.LIGHT_GRAY);
		strokeRect(x, y, width, height);
		setColor(Color2.GRAY);
		drawRect(x, y, x + width, y + height);
		drawRect(x + width, y, x, y + height);
		fillRect(x, y, width, height);
	}
}
