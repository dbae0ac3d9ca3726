package nl.gallafen.train.swing;

/**
 * Enumerates the two display styles, STANDARD and WIDE, with no further state.
 */
enum DisplayStyle {
	STANDARD, WIDE
}
