/*
 * Reads length-prefixed byte slices from an InputStream by decoding the four-byte big-endian
 * prefix that ByteSlice.writeTo emits; a stream that ends early raises EOFException.
 */
package nl.gallafen.train.cache.bytes;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import lombok.SneakyThrows;

public final class DataReader {
	
	private final InputStream stream;
	
	public DataReader(InputStream stream) {
		this.stream = stream;
	}
	
	/**
	 * SneakyThrows lets the checked EOFException escape without a throws clause.
	 */
	@SneakyThrows
	private int readUnsignedByte() {
		int value = stream.read();
		if (value < 0)
			throw new EOFException();
		return value;
	}
	
	private int readInt() {
		return (readUnsignedByte() << 24)
				| (readUnsignedByte() << 16)
				| (readUnsignedByte() << 8)
				| (readUnsignedByte() << 0);
	}
	
	@SneakyThrows
	public ByteSlice readByteSlice() {
		int len = readInt();
		if (len == 0)
			return ByteSlice.EMPTY;
		// A prefix whose top byte is 128 or more reads as negative and is rejected.
		if (len < 0)
			throw new IOException("Invalid length: " + len);
		// grow the buffer as data arrives instead of trusting the declared length up front
		byte[] bytes = new byte[Math.min(len, 8192)];
		int index = 0;
		while (index < len) {
			// Doubling is capped at len, so the final array is exactly len bytes long; for len
			// 20000 it grows from 8192 to 16384 to 20000.
			if (index == bytes.length)
				bytes = Arrays.copyOf(bytes, (int) Math.min((long) len, (long) bytes.length * 2));
			int read = stream.read(bytes, index, bytes.length - index);
			if (read < 0)
				throw new EOFException();
			index += read;
		}
		return new ByteSlice(bytes);
	}
	
}
