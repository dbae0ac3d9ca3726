/*
 * The two modes that the monitor view's setDisplayMode accepts.
 */
package nl.gallafen.train.swing;

enum DisplayMode {
	STANDARD,
	WIDE
}
