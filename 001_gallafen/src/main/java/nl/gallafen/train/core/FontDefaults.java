package nl.gallafen.train.core;

/**
 * Font settings that a new text on the board starts with.
 */
public enum FontDefaults {

	/** The plain text of the board. */
	DEFAULT(12);

	private final int defaultSize;

	private FontDefaults(int defaultSize) {
		this.defaultSize = defaultSize;
	}

	/** @return the font size in points */
	public int getDefaultSize() {
		return defaultSize;
	}
}
