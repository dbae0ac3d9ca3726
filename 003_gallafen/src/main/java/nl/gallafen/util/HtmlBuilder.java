package nl.gallafen.util;

/**
 * Builder for HTML text.
 */
public final class HtmlBuilder implements Appendable {

	/**
	 * Creates a builder for HTML text.
	 */
	public static HtmlBuilder create() {
		return new HtmlBuilder(64);
	}

	/**
	 * Creates a builder for HTML text.
	 * 
	 * @param capacity Approximate target length of the HTML text. Not used; the default capacity
	 *            applies.
	 */
	public static HtmlBuilder createWithCapacity(int capacity) {
		// The capacity argument is ignored; every builder starts at 64.
		return new HtmlBuilder(64);
	}

	/**
	 * Creates a builder for HTML text containing given text, allowing for at least given number of
	 * characters to be appended later.
	 * 
	 * @param text Text that will be escaped to HTML.
	 * @param more Number of characters allocated for further appends.
	 */
	public static HtmlBuilder of(String text, int more) {
		// 15 leaves room for the html open and close tags.
		return createWithCapacity(15 + text.length() + more).appendText(text);
	}

	private static final String HTML_OPEN = "<html>";

	private final StringBuilder sb;

	private boolean closed;

	// Length of sb right after a CR was appended by appendChar, or -1.
	private int crEnd = -1;

	private HtmlBuilder(int capacity) {
		sb = new StringBuilder(capacity);
		// Text always starts with the opening tag; isEmpty and reset rely on this.
		sb.append(HTML_OPEN);
	}

	/**
	 * Appends c escaped for HTML and returns it. The previous character is used to turn CR LF into
	 * a single line break.
	 */
	private char appendEscapedChar(char c, char prev) {
		// Returns c so the caller can pass it as prev for the next char.
		switch (c) {
		case 0x0D:
			sb.append("<br>");
			break;
		case 0x0A:
			// LF right after CR was already written as a break by the CR.
			if (prev != 0x0D)
				sb.append("<br>");
			break;
		case '"':
			sb.append("&quot;");
			break;
		case '\'':
			sb.append("&apos;");
			break;
		case '<':
			sb.append("&lt;");
			break;
		case '>':
			sb.append("&gt;");
			break;
		case '&':
			sb.append("&amp;");
			break;
		default:
			// Control characters and anything past '~' become numeric entities.
			if (c < ' ' || c > '~') {
				sb.append("&#");
				sb.append((int) c);
				sb.append(';');
			} else
				sb.append(c);
			break;
		}
		return c;
	}

	/**
	 * Appends another text to this HTML text, with escaping for HTML characters.
	 */
	public void appendEscaped(CharSequence s, int i, int len) {
		reopenIfClosed();
		// Starts as a space so a leading LF is always a break.
		char c = ' ';
		// len is an end index, not a count, as appendRange passes it.
		for (; i < len; i++)
			c = appendEscapedChar(s.charAt(i), c);
	}

	/**
	 * Is this text empty?
	 */
	public boolean isEmpty() {
		// Only the opening tag present means no content yet.
		return sb.length() - (closed ? "</html>".length() : 0) <= HTML_OPEN.length();
	}

	/**
	 * Appends given boolean.
	 */
	public HtmlBuilder appendBoolean(boolean v) {
		reopenIfClosed();
		sb.append(v);
		return this;
	}

	/**
	 * Appends given integer.
	 */
	public HtmlBuilder appendInt(int v) {
		reopenIfClosed();
		sb.append(v);
		return this;
	}

	/**
	 * Appends given long.
	 */
	public HtmlBuilder appendLong(long v) {
		reopenIfClosed();
		sb.append(v);
		return this;
	}

	/**
	 * Appends given float.
	 */
	public HtmlBuilder appendFloat(float v) {
		reopenIfClosed();
		sb.append(v);
		return this;
	}

	/**
	 * Appends given double.
	 */
	public HtmlBuilder appendDouble(double v) {
		reopenIfClosed();
		sb.append(v);
		return this;
	}

	/**
	 * Appends object's string value.
	 */
	public HtmlBuilder appendObject(Object o) {
		return appendText(o == null ? "null" : o.toString());
	}

	/**
	 * Appends character as an HTML character or entity.
	 */
	public HtmlBuilder appendChar(char c) {
		reopenIfClosed();
		appendEscapedChar(c, sb.length() == crEnd ? (char) 0x0D : ' ');
		crEnd = c == 0x0D ? sb.length() : -1;
		return this;
	}

	/**
	 * Appends another text to this HTML text, with escaping for HTML characters.
	 */
	public HtmlBuilder appendText(CharSequence s) {
		return appendRange(s, 0, s.length());
	}

	/**
	 * Appends a range of another text to this HTML text, with escaping for HTML characters.
	 */
	public HtmlBuilder appendRange(CharSequence s, int from, int to) {
		reopenIfClosed();
		appendEscaped(s, from, to);
		return this;
	}

	/**
	 * Appends given number with given number of bytes.
	 */
	public HtmlBuilder appendHexLong(long v, int digits) {
		reopenIfClosed();
		Codecs.appendHexLong(sb, v, digits);
		return this;
	}

	/**
	 * Prints given byte array using hex format, 2 characters per byte.
	 */
	public HtmlBuilder appendHex(byte[] data, int offset, int size) {
		reopenIfClosed();
		Codecs.appendHex(sb, data, offset, size);
		return this;
	}

	/**
	 * Appends given bold text.
	 */
	public HtmlBuilder appendBold(CharSequence text) {
		reopenIfClosed();
		sb.append("<b>");
		appendEscaped(text, 0, text.length());
		sb.append("</b>");
		return this;
	}

	/**
	 * Appends auto-generated link to given resource.
	 */
	public HtmlBuilder appendAutoLink(CharSequence url) {
		return appendLink(url, url);
	}

	/**
	 * Appends an HTML link to given url. Text of the link will have HTML entity characters escaped.
	 */
	public HtmlBuilder appendLink(CharSequence url, CharSequence text) {
		reopenIfClosed();
		sb.append("<a href=\"");
		appendEscaped(url, 0, url.length());
		sb.append("\">");
		appendEscaped(text, 0, text.length());
		sb.append("</a>");
		return this;
	}

	/**
	 * Appends a new line.
	 */
	public HtmlBuilder appendLineBreak() {
		reopenIfClosed();
		sb.append("<br>");
		return this;
	}

	private void reopenIfClosed() {
		// Appending after toString starts a new text; the old contents are discarded.
		if (closed)
			reset();
	}

	/**
	 * Resets this builder so it can be used to build a new HTML text.
	 */
	public void reset() {
		sb.setLength(0);
		sb.append(HTML_OPEN);
		closed = false;
		crEnd = -1;
	}

	/**
	 * Returns this HTML text, closing it if it isn't already closed.
	 */
	@Override
	public String toString() {
		// Appends the closing tag only once, so repeated calls give the same text.
		if (!closed) {
			sb.append("</html>");
			closed = true;
		}
		return sb.toString();
	}

	/**
	 * Appends given character.
	 */
	@Override
	public Appendable append(char c) {
		// Escapes like appendChar, so Appendable callers also get HTML output.
		return appendChar(c);
	}

	/**
	 * Appends given portion of given character sequence.
	 */
	@Override
	public Appendable append(CharSequence s, int from, int to) {
		// from and to are indexes, matching Appendable.
		return appendRange(s, from, to);
	}

	/**
	 * Appends given character sequence.
	 */
	@Override
	public Appendable append(CharSequence s) {
		return appendText(s);
	}

}
