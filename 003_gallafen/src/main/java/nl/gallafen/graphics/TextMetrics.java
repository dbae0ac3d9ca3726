package nl.gallafen.graphics;

/**
 * Ascent, descent and width measured for the text that was set.
 */
public interface TextMetrics {

	void setText(String text);

	double getAscent();

	double getDescent();

	/**
	 * The width of the text that was set.
	 */
	double getWidth();

	/**
	 * The height of a line of the text: its ascent and descent together.
	 */
	default double getHeight() {
		return getAscent() + getDescent();
	}
}
