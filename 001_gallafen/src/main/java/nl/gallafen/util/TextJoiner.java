package nl.gallafen.util;

/**
 * Builds a text from entries; the caller places a separator between two entries.
 */
public final class TextJoiner {

	/** The text placed between two entries. */
	private static final String SEPARATOR = ", ";

	private final StringBuilder text = new StringBuilder();


	public static TextJoiner create() {
		return new TextJoiner();
	}

	private TextJoiner() {
	}

	/**
	 * @return <code>true</code> while nothing has been appended.
	 */
	public boolean isEmpty() {
		return text.length() == 0;
	}

	public TextJoiner append(String entry) {
		text.append(entry);
		return this;
	}

	public TextJoiner appendSeparator() {
		text.append(SEPARATOR);
		return this;
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
