/*
 * Callback that writes the text for an integer address into a StringBuilder; RouteRenderer uses it
 * in place of its one-based default.
 */
package nl.gallafen.train.swing.renderer;

public interface TextAppender {

	public void appendAddress(StringBuilder buf, int address);
}
