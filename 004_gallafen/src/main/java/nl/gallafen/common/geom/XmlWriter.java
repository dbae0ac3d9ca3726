package nl.gallafen.common.geom;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes an XML document element by element, one level of tabs per nesting depth.
 * <p>
 * An element started with {@link #startElement(String)} keeps its start tag open for attributes
 * until {@link #closeStartTag()} lets children follow, or {@link #endElement()} closes it as an
 * empty element. A group is an element whose start tag is written closed at once.
 */
public abstract class XmlWriter {

	/** The names of the elements that are open, innermost first. */
	private final Deque<String> open = new ArrayDeque<String>();
	/** Whether the start tag of the innermost element still takes attributes. */
	private boolean tagOpen;
	/** Whether the innermost element holds child elements, so its end tag goes on a line of its own. */
	private boolean hasChildren;
	/** Whether the first element of the document has been started. */
	private boolean started;

	/**
	 * Writes raw text to the output.
	 * 
	 * @param s
	 *            the text, already escaped
	 */
	protected abstract void write(String s);

	/**
	 * Starts an element, leaving its start tag open for attributes.
	 */
	public void startElement(String name) {
		closeOpenTag();
		newline(open.size());
		write("<");
		write(name);
		open.push(name);
		tagOpen = true;
		hasChildren = false;
	}

	/**
	 * Starts an element whose children follow at once.
	 */
	public void startGroup(String name) {
		startElement(name);
		closeStartTag();
	}

	/**
	 * Ends the open start tag, so that children and text can follow.
	 */
	public void closeStartTag() {
		if (tagOpen) {
			write(">");
			tagOpen = false;
		}
	}

	/**
	 * Writes an attribute into the open start tag; a <code>null</code> value writes nothing.
	 */
	public void attribute(String name, String value) {
		if (value == null) {
			return;
		}
		if (!tagOpen) {
			throw new IllegalStateException("No open start tag for attribute " + name);
		}
		write(" ");
		write(name);
		write("=\"");
		write(escape(value, true));
		write("\"");
	}

	public void attribute(String name, int value) {
		attribute(name, Integer.toString(value));
	}

	public void attribute(String name, long value) {
		attribute(name, Long.toString(value));
	}

	public void attribute(String name, float value) {
		attribute(name, Float.toString(value));
	}

	public void attribute(String name, double value) {
		attribute(name, Double.toString(value));
	}

	public void attribute(String name, boolean value) {
		attribute(name, Boolean.toString(value));
	}

	public void attribute(String name, Object value) {
		attribute(name, value != null ? value.toString() : null);
	}

	public void writeAttribute(String name, String value) {
		attribute(name, value);
	}

	public void writeAttribute(String name, int value) {
		attribute(name, value);
	}

	public void setAttribute(String name, int value) {
		attribute(name, value);
	}

	public void intAttribute(String name, int value) {
		attribute(name, value);
	}

	/**
	 * Writes a yes/no setting as an attribute holding <code>true</code> or <code>false</code>.
	 */
	public void flag(String name, boolean value) {
		attribute(name, value);
	}

	/**
	 * Writes an element that holds only the given text.
	 */
	public void element(String name, String value) {
		startElement(name);
		closeStartTag();
		write(escape(value, false));
		endElement(name);
	}

	public void element(String name, int value) {
		element(name, Integer.toString(value));
	}

	public void element(String name, Object value) {
		element(name, value != null ? value.toString() : "");
	}

	/**
	 * Writes text into the element started last.
	 */
	public void text(String value) {
		closeStartTag();
		write(escape(value, false));
	}

	public void text(float value) {
		text(Float.toString(value));
	}

	public void text(double value) {
		text(Double.toString(value));
	}

	/**
	 * Ends the element started last: as an empty element while its start tag is open, else with
	 * its end tag.
	 */
	public void endElement() {
		if (open.isEmpty()) {
			throw new IllegalStateException("No open element to end");
		}
		if (tagOpen) {
			write("/>");
			tagOpen = false;
			open.pop();
			hasChildren = true;
		} else {
			endElement(open.peek());
		}
	}

	/**
	 * Ends the element of the given name, which must be the one started last, with its end tag.
	 */
	public void endElement(String name) {
		if (open.isEmpty() || !open.peek().equals(name)) {
			throw new IllegalStateException("End of " + name + " while " + open.peek() + " is open");
		}
		closeStartTag();
		open.pop();
		if (hasChildren) {
			newline(open.size());
		}
		write("</");
		write(name);
		write(">");
		hasChildren = true;
	}

	/**
	 * Ends the open start tag as an empty element.
	 */
	public void endEmptyElement() {
		if (!tagOpen) {
			throw new IllegalStateException("No open start tag to end");
		}
		endElement();
	}

	private void closeOpenTag() {
		closeStartTag();
	}

	private void newline(int depth) {
		if (!started) {
			// the first element of the document starts on the current line
			started = true;
			return;
		}
		write("\n");
		for (int i = 0; i < depth; i++) {
			write("\t");
		}
	}

	/**
	 * Escapes the XML markup characters; in attribute values also the double quote.
	 */
	static String escape(String s, boolean inAttribute) {
		StringBuilder b = null;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String r;
			switch (c) {
			case '<':
				r = "&lt;";
				break;
			case '>':
				r = "&gt;";
				break;
			case '&':
				r = "&amp;";
				break;
			case '"':
				r = inAttribute ? "&quot;" : null;
				break;
			default:
				r = null;
				break;
			}
			if (r != null) {
				if (b == null) {
					b = new StringBuilder(s.length() + 16);
					b.append(s, 0, i);
				}
				b.append(r);
			} else if (b != null) {
				b.append(c);
			}
		}
		return b != null ? b.toString() : s;
	}
}
