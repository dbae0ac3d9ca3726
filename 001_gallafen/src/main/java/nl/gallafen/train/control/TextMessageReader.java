package nl.gallafen.train.control;

import java.io.EOFException;
import java.io.InputStream;
import java.util.List;
import java.util.function.Predicate;
import java.util.logging.Logger;

import nl.gallafen.text.Encoding;

public abstract class TextMessageReader extends StreamBuffer
{
	private static final Logger log= Logger.getLogger(TextMessageReader.class.getName());

	public TextMessageReader(InputStream stream, Encoding encoding)
	{
		this(stream, encoding, 128);
	}
	public TextMessageReader(InputStream stream, Encoding encoding, int size)
	{
		super(stream, encoding, size);
	}

	/**
	 * Skips lines until isStart accepts one, then collects lines until isEnd accepts one or input
	 * ends. Each line string is added to result, and the returned bytes hold all lines joined by
	 * LF with no trailing LF.
	 */
	public final byte[] readMessage(final List result, final Predicate isStart, final Predicate isEnd) {
		try {
			var cLen= readLineLength(0);
			if (cLen<0)
				throw new EOFException("Cannot read new line");
			var s= getString(0, cLen);
			while (!isStart.test(s)) {
				log.warning("Not a start of a message");
				cLen= readLineLength(0);
				if (cLen<0)
					throw new EOFException("Cannot read new lines for start of new message");
				s= getString(0, cLen);
			}
			result.add(s);
			// Lines are stored back to back in the buffer; outOff is where the next line starts.
			var outOff= cLen;
			// Writes the separator over the position right after the line, before the next line is
			// read in at outOff.
			setByte(outOff++, (byte)'\n');
			cLen= readLineLength(outOff);
			// End of input after the start line ends the message normally rather than failing.
			while (cLen>=0) {
				s= getString(outOff, cLen);
				result.add(s);
				outOff+= cLen;
				if (isEnd.test(s))
					break;
				setByte(outOff++, (byte)'\n');
				cLen= readLineLength(outOff);
			}
			return getBytes(0, (cLen<0) ? outOff-1 : outOff);
		} catch (Throwable ex) { throw rethrow(ex); }
	}
	public final String readLine() {
		var cLen= readLineLength(0);
		// Returns null at end of input, unlike readMessage, which throws.
		return (cLen<0)
			? null
			: getString(0, cLen);
	}

	/** Rethrows any exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T
	{
		throw (T)ex;
	}
}
