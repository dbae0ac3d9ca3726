/*
 * Drawing operations underneath Canvas: frame start and end, clearing, disposal, translation,
 * lines and path segments. AbstractCanvas gives flush an empty body.
 */
package nl.gallafen.graphics;

public interface Renderer {

	void clear();

	void dispose();

	void beginFrame();

	void endFrame();

	void flush();

	void translate(double dx, double dy);

	void drawLine(double x1, double y1, double x2, double y2);

	void lineTo(double x2, double y2);

	void cubicTo(double cp1x, double cp1y, double cp2x, double cp2y, double x2, double y2);
}
