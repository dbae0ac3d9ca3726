/*
 * Adds a position to TextMetrics and redeclares getHeight as abstract, so implementers must supply
 * it rather than inherit ascent plus descent.
 */
package nl.gallafen.graphics;

public interface TextBounds extends TextMetrics {

	double getX();

	double getY();

	double getHeight();
}
