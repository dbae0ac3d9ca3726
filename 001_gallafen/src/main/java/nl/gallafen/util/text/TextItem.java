package nl.gallafen.util.text;

/**
 * One line of a text message, which writes itself back in the form it was read in.
 */
public interface TextItem {

	/**
	 * Appends the line, without a line break, to the given builder.
	 */
	void appendTo(StringBuilder sb);
}
