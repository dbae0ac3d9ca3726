package nl.gallafen.train.control;

import java.io.EOFException;
import java.io.InputStream;

/**
 * Base for protocol readers over a byte stream. Every I/O failure, including end of input, is
 * rethrown unchecked, so callers declare no IOException.
 */
public abstract class StreamReader2 implements Source
{
	public static final byte LF = '\n';
	public static final byte CR = '\r';

	protected final InputStream stream;

	protected StreamReader2(InputStream stream)
	{
		this.stream= stream;
	}

	public final int available()
	{
		try { return stream.available(); } catch (Throwable ex) { throw rethrow(ex); }
	}
	protected final void skipBytes(int n)
	{
		// A single skip call may skip fewer than n bytes; the remainder is not retried. Zero or
		// negative n does nothing.
		try { if (n>0) stream.skip(n); } catch (Throwable ex) { throw rethrow(ex); }
	}
	protected final int readUnsignedShortBE()
	{
		// Big-endian: the first byte is the high byte, so 0x12 then 0x34 gives 0x1234.
		return (readUnsignedByte()<<8)|readUnsignedByte();
	}
	protected final int readUnsignedShortLE()
	{
		// Little-endian: Java evaluates operands left to right, so the first byte read is the low
		// byte; 0x34 then 0x12 gives 0x1234.
		return (readUnsignedByte()|(readUnsignedByte()<<8));
	}
	protected final int readUnsignedByte()
	{
		try {
			int n= stream.read();
			// End of stream is an error here, never a -1 result.
			if (n<0) throw new EOFException("No protocol input");
			return n;
		} catch (Throwable ex) { throw rethrow(ex); }
	}
	protected final int readFully(byte[] b, int offset, int len) {
		try {
			var nLen= 0;
			// read may return fewer bytes than asked, so loop until len bytes have arrived; len 0
			// returns at once.
			while (nLen<len) {
				var c= stream.read(b, offset+nLen, len-nLen);
				if (c<0)
					throw new EOFException("Reader input ended");
				nLen+= c;
			}
			return nLen;
		} catch (Throwable ex) { throw rethrow(ex); }
	}

	/** Rethrows any exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T
	{
		throw (T)ex;
	}
}
