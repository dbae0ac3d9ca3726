package nl.gallafen.graphics;

/**
 * Drawing surface built on Renderer, adding state, paths, shapes, text and images.
 */
public interface Canvas extends Renderer {

	void save();

	void restore();

	void beginPath();

	void closePath();

	void fillPath();

	/**
	 * Outlines the current path with the current color and stroke, as fillPath fills it.
	 */
	void strokePath();

	void moveTo(double x, double y);

	void setAlpha(double alpha);

	void setLineWidth(double width);

	/**
	 * Calls to beginLayer are meant to be paired with endLayer.
	 */
	void beginLayer();

	void endLayer();

	void setColor(Color2 color);

	/**
	 * Sets the color that is drawn with, as setColor does.
	 */
	default void setPaint(Color2 paint) {
		setColor(paint);
	}

	void setStroke(Stroke stroke);

	void setFont(Font2 font);

	TextMetrics measureText(String str);

	/**
	 * Limits later drawing to the given bounds.
	 */
	void clipTo(Bounds bounds);

	void drawText(String str, double x, double y);

	void drawRect(double x, double y, double width, double height);

	void curveTo(double cpx, double cpy, double controlPx, double controlPy, double endPx, double endPy);

	void quadTo(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4);

	void fillRect(double x, double y, double width, double height);

	void strokeRect(double x, double y, double w, double h);

	/**
	 * The arc methods take a start angle but no extent.
	 */
	void fillArc(double x, double y, double width, double height, double startAngle);

	void drawArc(double x, double y, double width, double height, double startAngle);

	void fillRoundRect(double x, double y, double width, double height, double arc);

	void drawRoundRect(double x, double y, double width, double height, double arc);

	/**
	 * Outlines a rounded rectangle, as drawRoundRect does.
	 */
	default void strokeRoundRect(double x, double y, double width, double height, double arc) {
		drawRoundRect(x, y, width, height, arc);
	}

	void fillOval(double x, double y, double width, double height);

	void fillPie(double x, double y, double width, double height, double startAngle);

	void drawOval(double x, double y, double width, double height);

	void fillCircle(double x, double y, double radius);

	void drawCircle(double x, double y, double radius);

	void drawImage(double x, double y, double width, double height, Object image, boolean scaleSmooth);

	void quadTo(double cpx, double cpy, double x, double y);

	/**
	 * Measures the text in the current font; the same as measureText.
	 */
	default TextMetrics measure(String str) {
		return measureText(str);
	}

	/**
	 * Outlines a quadratic curve from the first point to the last, bent towards the control point.
	 */
	default void drawQuadCurve(double x1, double y1, double cpx, double cpy, double x2, double y2) {
		beginPath();
		moveTo(x1, y1);
		quadTo(cpx, cpy, x2, y2);
		strokePath();
	}

	/**
	 * Outlines a cubic curve from the first point to the last, bent towards the two control points.
	 */
	default void drawCubicCurve(double x1, double y1, double cp1x, double cp1y, double cp2x, double cp2y,
			double x2, double y2) {
		beginPath();
		moveTo(x1, y1);
		curveTo(cp1x, cp1y, cp2x, cp2y, x2, y2);
		strokePath();
	}

	/**
	 * Fills the current path with the current color.
	 */
	void fill();

	/**
	 * Outlines the current path with the current color and stroke.
	 */
	void stroke();

	/**
	 * Ends the current path; the next shape starts a new one.
	 */
	void endPath();

	void line(double x1, double y1, double x2, double y2);

	void circle(double x, double y, double radius);

	void roundRect(double x, double y, double width, double height, double arc);

	void rectangle(double x, double y, double width, double height);

	/**
	 * Rotates the current transform by the given angle.
	 */
	void rotate(double angle);

	/**
	 * Clears every transform, back to the one the canvas started with.
	 */
	void resetTransform();

	/**
	 * Flips the x axis of the current transform; a second call flips it back.
	 */
	void mirror();

	/**
	 * Flips the x axis of the current transform, as mirror does.
	 */
	default void flipHorizontal() {
		mirror();
	}

	/**
	 * Moves the origin of the current transform by the given offsets.
	 */
	void translate(double dx, double dy);
}
