package nl.gallafen.util;

/**
 * Text buffer made of lines: text is appended to the current line, and endLine closes it with a
 * line break.
 */
public final class CompactBuffer {

	private final StringBuilder text;

	private CompactBuffer(int initialCapacity) {
		text = new StringBuilder(initialCapacity);
	}

	public static CompactBuffer create(int initialCapacity) {
		return new CompactBuffer(initialCapacity);
	}

	public CompactBuffer append(CharSequence s) {
		text.append(s);
		return this;
	}

	public CompactBuffer append(char c) {
		text.append(c);
		return this;
	}

	public CompactBuffer appendInt(int i) {
		text.append(i);
		return this;
	}

	/**
	 * Closes the current line with a line break.
	 */
	public CompactBuffer endLine() {
		text.append('\n');
		return this;
	}

	public void clear() {
		text.setLength(0);
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
