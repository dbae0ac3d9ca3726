package nl.gallafen.common.geom;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

/**
 * Writes an XML document to a character stream, starting with the XML declaration that names the
 * encoding the stream writes in.
 */
public final class EncodedXmlWriter extends XmlWriter {

	private final Writer output;

	/**
	 * Creates the writer and writes the XML declaration.
	 * 
	 * @param output
	 *            the stream to write to
	 * @param encoding
	 *            the name of the encoding of the stream, such as UTF-8
	 */
	public EncodedXmlWriter(Writer output, String encoding) {
		this.output = output;
		write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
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
