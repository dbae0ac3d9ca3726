package nl.gallafen.train.codec;

import java.util.List;

/**
 * One argument of a command to an ECoS station: a bare option such as <tt>control</tt> or a
 * <tt>name[value,...]</tt> pair.
 */
final class RequestArgument {
	private static final char QUOTE = '"';

	private final String text;

	/**
	 * An argument with plain values. Arrays and lists are written element by element, booleans as
	 * 1 or 0.
	 */
	public static RequestArgument of(String name, Object... values) {
		StringBuilder sb = new StringBuilder(name);
		if (values.length > 0) {
			sb.append('[');
			int count = 0;
			for (Object value : values) {
				count = appendValue(sb, value, count);
			}
			sb.append(']');
		}
		return new RequestArgument(sb.toString());
	}

	/** An argument with one quoted text value; quotes inside the text are doubled. */
	public static RequestArgument ofText(String name, String value) {
		StringBuilder sb = new StringBuilder(name);
		sb.append('[').append(QUOTE);
		for (int i = 0; i < value.length(); ++i) {
			char c = value.charAt(i);
			if (c == QUOTE) {
				sb.append(QUOTE);
			}
			sb.append(c);
		}
		sb.append(QUOTE).append(']');
		return new RequestArgument(sb.toString());
	}

	private static int appendValue(StringBuilder sb, Object value, int count) {
		if (value instanceof int[]) {
			for (int v : (int[]) value) {
				count = appendValue(sb, Integer.valueOf(v), count);
			}
		}
		else if (value instanceof Object[]) {
			for (Object v : (Object[]) value) {
				count = appendValue(sb, v, count);
			}
		}
		else if (value instanceof List) {
			for (Object v : (List) value) {
				count = appendValue(sb, v, count);
			}
		}
		else {
			if (count > 0) {
				sb.append(',');
			}
			if (value instanceof Boolean) {
				sb.append(((Boolean) value).booleanValue() ? 1 : 0);
			}
			else {
				sb.append(value);
			}
			++count;
		}
		return count;
	}

	private RequestArgument(String text) {
		this.text = text;
	}

	/** The argument as it is written in a command. */
	@Override
	public String toString() {
		return text;
	}
}
