package nl.gallafen.graphics;

/**
 * Ascent and descent measured for the text that was set.
 */
public interface TextMetrics {

	void setText(String text);

	double getAscent();

	double getDescent();
}
