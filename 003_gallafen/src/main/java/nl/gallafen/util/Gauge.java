/*
 * Declares a contract for a measured double value, a text label and two float-to-float mappings.
 */
package nl.gallafen.util;

public interface Gauge {
	public double measure();

	public String label();

	public float scale(float v);

	public float offset(float v);
}
