/*
 * States of ResizeMouseAdapter: idle, edge cursor shown, and dragging.
 */
package nl.gallafen.swing.mouse;

enum ResizeState {

	NONE,
	SHOWING,
	SIZING
}
