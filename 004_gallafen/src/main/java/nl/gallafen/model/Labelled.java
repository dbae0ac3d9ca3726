package nl.gallafen.model;

/**
 * A value that describes itself with a short label and a longer tooltip text.
 */
public interface Labelled {

	/**
	 * @param tooltip {@code false} for the label text, {@code true} for the tooltip text
	 */
	String getText(boolean tooltip);
}
