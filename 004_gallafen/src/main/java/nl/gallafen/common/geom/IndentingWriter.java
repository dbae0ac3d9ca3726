package nl.gallafen.common.geom;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

/**
 * Writes an XML document to a character stream, one level of tabs per nesting depth, starting
 * with the XML declaration. The declaration names the encoding only when one is given.
 */
public final class IndentingWriter extends XmlWriter {

	private final Writer output;

	/**
	 * Creates the writer and writes the XML declaration.
	 * 
	 * @param output
	 *            the stream to write to
	 * @param encoding
	 *            the name of the encoding of the stream, such as UTF-8, or null to leave it out
	 */
	public IndentingWriter(Writer output, String encoding) {
		this.output = output;
		if (encoding != null) {
			write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
		} else {
			write("<?xml version=\"1.0\"?>\n");
		}
	}

	/**
	 * A failed write is passed on to the caller of the element method as an unchecked exception.
	 */
	@Override
	protected void write(String s) {
		try {
			output.write(s);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
