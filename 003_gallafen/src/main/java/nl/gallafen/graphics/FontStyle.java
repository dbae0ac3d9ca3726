/*
 * Styles combined in a Font2's set; having neither means plain.
 */
package nl.gallafen.graphics;

public enum FontStyle {
	BOLD, ITALIC
}
