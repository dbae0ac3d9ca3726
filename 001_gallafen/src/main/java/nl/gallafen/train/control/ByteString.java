/*
 * Immutable byte sequences built from part of an array. slice copies the range into a new array,
 * except that a zero length returns the shared EMPTY and one byte goes through of.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.data.FixedBytes;

/** Immutable fixed-size list of bytes. */
public final class ByteString extends FixedBytes {

	public static final ByteString EMPTY = new ByteString(new byte[0]);
	public static final ByteString ZERO = new ByteString(new byte[1]);

	public static ByteString slice(byte[] b, int offset, int length) {
		if (length == 0) return EMPTY;
		// A single zero byte returns the shared ZERO, e.g. slice({5, 0}, 1, 1) is ZERO, while
		// slice({5, 0}, 0, 1) is a new instance.
		if (length == 1) return of(b[offset]);
		byte[] a = new byte[length];
		System.arraycopy(b, offset, a, 0, length);
		return new ByteString(a);
	}

	public static ByteString of(byte value) {
		return (value == 0) ? ZERO : new ByteString(new byte[] { value });
	}

	private ByteString(byte[] bytes) {
		super(bytes);
	}

	@Override
	public boolean isPrintable() {
		return this == ZERO;
	}
}
