package nl.gallafen.graphics;

/**
 * Ascent and descent measured for the text that was set.
 */
public interface TextMetrics {

	void setText(String text);

	double getAscent();

	double getDescent();

	/**
	 * The height of a line of the text: its ascent and descent together.
	 */
	default double getHeight() {
		return getAscent() + getDescent();
	}
}
