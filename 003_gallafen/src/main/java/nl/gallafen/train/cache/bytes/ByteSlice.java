/*
 * Holds bytes whose first two encode an ObjectClass and an EventType, and writes them as a
 * four-byte length followed by the bytes, the framing that DataReader.readByteSlice reads back.
 */
package nl.gallafen.train.cache.bytes;

import java.io.OutputStream;
import lombok.SneakyThrows;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.decode.EventType;
import nl.gallafen.train.decode.ObjectClass;

public final class ByteSlice extends ByteData {
	
	/**
	 * Shared zero-length instance that copyOfRange and DataReader return for every empty slice
	 * instead of allocating.
	 */
	public static final ByteSlice EMPTY = new ByteSlice(new byte[]{});
	
	public static ByteSlice copyOfRange(byte[] data, int offset, int len) {
		if (len == 0)
			return EMPTY;
		byte[] bs = new byte[len];
		System.arraycopy(data, offset, bs, 0, len);
		return new ByteSlice(bs);
	}
	
	ByteSlice(byte[] data) {
		super(data);
	}
	
	@Override
	@SneakyThrows
	public void writeTo(OutputStream stream) {
		// big-endian length prefix
		int len = length();
		// Each write keeps only the low eight bits, so a length of 300 is written as 0, 0, 1, 44.
		stream.write(len >>> 24);
		stream.write(len >>> 16);
		stream.write(len >>> 8);
		stream.write(len);
		super.writeTo(stream);
	}
	
	public ObjectClass ownerType() {
		return ObjectClass.fromCode(byteAt(0));
	}
	
	public EventType kind() {
		return EventType.fromCode(byteAt(1));
	}
	
	@Override
	public String describe() {
		ObjectClass ownerType = ownerType();
		EventType kind = kind();
		return ownerType.name() + "." + kind.name();
	}
	
}
