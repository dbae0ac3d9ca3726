/*
 * Wraps a byte array and gives subclasses unsigned, big- and little-endian reads, zero-terminated
 * string lengths, decoding, copies, stream writes and hex dumps. Every multi-byte read goes
 * through unsignedByteAt, which masks each byte to 0..255 before shifting. Equality and hashing go
 * by content, and toString joins the subclass's label with a hex dump built by describe. The
 * stream writers rethrow any failure, checked or not, as it is.
 */
package nl.gallafen.train.data;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import nl.gallafen.codec.ByteBlock;
import nl.gallafen.text.Encoding;
import nl.gallafen.util.codec.Codec;
import nl.gallafen.train.control.Sized;
import nl.gallafen.util.ByteCodecs;

/**
 * Base class for records backed by a byte array.
 * <p>
 * Provides the shared byte handling for reads, copies, hex formatting, and equality.
 */
public abstract class FixedBytes implements Sized {
	/**
	 * Masking turns a signed byte such as -1 into 255, so shifts and sums never pick up sign bits.
	 */
	public static final int BYTE_MASK = 0xFF;

	private final byte[] data;

	protected FixedBytes(byte[] data) {
		// The array is kept as given, not copied, so sizes, reads and equality all see the
		// caller's array.
		this.data = data;
	}

	@Override
	public final int size() {
		return data.length;
	}

	@Override
	public final int unsignedByteAt(int index) {
		return data[index] & BYTE_MASK;
	}

	protected final int readShortBE(int index) {
		// Bytes 0x12, 0x34 give 0x1234 (4660) here; readShortLE gives 0x3412 for the same bytes.
		return (unsignedByteAt(index) << 8) | unsignedByteAt(index + 1);
	}

	protected final int readShortLE(int index) {
		return unsignedByteAt(index) | (unsignedByteAt(index + 1) << 8);
	}

	protected final int readIntBE(int index) {
		// A high byte of 0x80 or more lands in the sign bit, so the result can be negative.
		return (unsignedByteAt(index) << 24) |
				(unsignedByteAt(index + 1) << 16) |
				(unsignedByteAt(index + 2) << 8) |
				unsignedByteAt(index + 3);
	}

	protected final int readIntLE(int index) {
		return unsignedByteAt(index) |
				(unsignedByteAt(index + 1) << 8) |
				(unsignedByteAt(index + 2) << 16) |
				(unsignedByteAt(index + 3) << 24);
	}

	/**
	 * Reads an unsigned short whose low byte is at {@code index} and high byte at {@code highByteIndex}.
	 */
	public final int readShortReversed(int index, int highByteIndex) {
		// The two indices need not be adjacent or in order.
		return (unsignedByteAt(highByteIndex) << 8) | unsignedByteAt(index);
	}

	protected final int unsignedByteFromEnd(int index) {
		// Index 0 is the last byte, 1 the one before it.
		return data[data.length - 1 - index] & BYTE_MASK;
	}

	protected final void copyInto(int offset, byte[] out, int outOffset, int length) {
		System.arraycopy(data, offset, out, outOffset, length);
	}

	protected final int cStringLength(int start) {
		return zeroTerminatedLength(start, data.length);
	}

	protected final int zeroTerminatedLength(int start, int endExclusive) {
		for (int i = start; i < endExclusive; i++) {
			if (data[i] == 0)
				return i - start;
		}
		// With no zero in range the whole range counts: start 2, end 6 and bytes 'a','b',0 give 2,
		// but with no zero they give 4.
		return endExclusive - start;
	}

	protected final String decodeString(int offset, int length, Encoding encoding) {
		// An empty range returns "" without calling the encoding.
		if (length == 0)
			return "";
		return encoding.decode(data, offset, length);
	}

	protected final String decodeString(int offset, int length, Codec codec) {
		if (length == 0)
			return "";
		return codec.decode(data, offset, length);
	}

	public void writeTo(OutputStream out) {
		try {
			out.write(data);
		} catch (Throwable t) {
			// sneakyThrow rethrows the original exception, so checked IOExceptions reach callers
			// unwrapped and undeclared.
			throw sneakyThrow(t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The unchecked cast lets a checked exception pass as unchecked; the return type lets
		// callers write "throw", though nothing is ever returned.
		throw (T) t;
	}

	public final void writeRange(OutputStream out, int offset, int length) {
		try {
			out.write(data, offset, length);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Copies the first {@code length} bytes of this record into {@code dst}.
	 */
	public final void copyTo(byte[] dst, int dstOffset, int length) {
		System.arraycopy(data, 0, dst, dstOffset, length);
	}

	protected final void putInto(ByteBuffer buffer, int offset, int length) {
		buffer.put(data, offset, length);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(data);
	}

	/**
	 * Equal only to instances of the same runtime class holding the same bytes.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing runtime classes means two different subclasses holding the same bytes are
		// never equal.
		if ((obj == null) || (getClass() != obj.getClass()))
			return false;
		FixedBytes other = (FixedBytes) obj;
		return sameBytes(other);
	}

	public final boolean sameBytes(FixedBytes other) {
		int len = data.length;
		// Unlike equals, sameBytes ignores the runtime class and compares only length and content.
		if (len != other.data.length)
			return false;
		for (int i = 0; i < len; i++) {
			if (data[i] != other.data[i])
				return false;
		}
		return true;
	}

	protected final boolean matchesAt(byte[] source, int offset, int length) {
		// Only a match of the whole array counts; a prefix match of a shorter length returns
		// false.
		if (length != data.length)
			return false;
		for (int i = 0; i < length; i++) {
			if (data[i] != source[offset + i])
				return false;
		}
		return true;
	}

	/**
	 * Appends space-separated hex bytes to {@code sb}.
	 *
	 * @param separatorGroup if > 0, a " | " separator is inserted before byte at this index
	 */
	protected final void appendHex(StringBuilder sb, int separatorGroup) {
		int n = size();
		for (int i = 0; i < n; i++) {
			// The separator replaces the space: group 2 with bytes 01 02 03 gives "01 02 | 03".
			// Group 0 or less never inserts one.
			if (separatorGroup > 0 && i == separatorGroup)
				sb.append(" | ");
			else if (i > 0)
				sb.append(' ');
			ByteCodecs.appendHexByte(sb, data[i] & BYTE_MASK);
		}
	}

	public final ByteBlock toByteBlock() { return ByteBlock.of(data); }

	public final byte[] copyBytes() {
		int n = data.length;
		byte[] out = new byte[n];
		if (n > 0)
			System.arraycopy(data, 0, out, 0, n);
		return out;
	}

	public final void appendBytes(StringBuilder sb, int start, int length, String separator) {
		ByteCodecs.appendHexBytesSeparated(sb, data, start, length, separator);
	}

	/**
	 * Writes hex bytes separated by spaces directly to {@code out}.
	 */
	public final void writeHex(OutputStream out, int start, int length) {
		try {
			for (int i = 0; i < length; i++) {
				// No space goes before the first byte, so length 0 writes nothing.
				if (i > 0)
					out.write(' ');
				ByteCodecs.writeHexByte(out, data[start + i]);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public boolean isPrintable() {
		return false;
	}

	public String label() {
		return "";
	}

	/** Returns shared diagnostic format: {@code "label (N) : XX XX ..."}. */
	public final String describe(String labelText, int separatorGroup) {
		int n = size();
		// The capacity estimate allows three characters per byte plus the label and the "(n) : "
		// header.
		StringBuilder sb = new StringBuilder(labelText.length() + n * 3 + 10);
		if (!labelText.isEmpty())
			sb.append(labelText).append(' ');
		sb.append('(').append(n).append(')').append(" : ");
		appendHex(sb, separatorGroup);
		return sb.toString();
	}

	@Override
	public String toString() {
		// With the default empty label, three bytes print as "(3) : 01 02 03".
		return describe(label(), 0);
	}
}
