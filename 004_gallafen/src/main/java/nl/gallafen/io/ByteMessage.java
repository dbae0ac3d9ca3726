/*
 * Wraps a byte array holding a message and gives subclasses typed access to it: unsigned bytes,
 * 16-bit values in either byte order, text decoding and bulk copies. Equality and hashing follow
 * the array contents, but only between instances of the same class. describe and toString render
 * the bytes in hex for logs.
 */
package nl.gallafen.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import nl.gallafen.common.Hex;
import nl.gallafen.common.text.Decoder;
import nl.gallafen.train.control.ByteLimits;

/**
 * Baseclass for a byte message that can be read or parsed.
 *
 */
public abstract class ByteMessage implements ByteLimits {

	/**
	 * Masking with 0xFF turns a signed byte into 0..255, so (byte) 0xF0 reads as 240 rather than
	 * -16.
	 */
	public static final int BYTE_MASK2 = 0x000000FF;
	
	private final byte[] data;	
	
	protected ByteMessage(final byte[] data) {
		super();
		this.data = data;		
	}

	public int length() {
		return data.length;
	}
	
	public final int getUnsignedByte(final int index) {
		return data[index] & BYTE_MASK2;		
	}
	
	protected final int getBigEndianShort(final int index) {
		 // Bytes 0x12 at index and 0x34 after it give 0x1234; getLittleEndianShort gives 0x3412
		 // for the same pair.
		 return (getUnsignedByte(index) << 8) | getUnsignedByte(index + 1);  		
	}
	
	protected final int getLittleEndianShort(final int index) {
		 return (getUnsignedByte(index)  | (getUnsignedByte(index + 1) << 8));  		
	}	
	
	protected final int getShortReversed(int left, int right) {
	    // The byte at right is the high one, and the two indices need not be adjacent.
	    return (getUnsignedByte(right) << 8) | getUnsignedByte(left);  		
    }       
	
	protected final int getByteFromEnd(final int index) {
		// Counts from the last byte: index 0 is the final byte and 1 is the one before it.
		final int pos = data.length - 1 - index;
		return data[pos] & BYTE_MASK2;		
	}		
	
	protected void copyTo(final int offset, final byte[] target, final int targetOffset, final int length) {
		System.arraycopy(data, offset, target, targetOffset, length);
	}
	
	protected String decodeString(final int offset, final int length, final String charset) {
		final String str;
		try {
			str = new String(data, offset, length, charset);
		} catch(UnsupportedEncodingException e) {
			// If the charset name is unknown, the whole array is decoded with the platform default
			// instead of the requested range.
			return new String(data);
		}
		return str;	
	}

	protected String decodeWith(final int offset, final int length, Decoder decoder) {
		return decoder.decode(data, offset, length);
	}	
	
	public void writeTo(OutputStream stream) throws IOException {
		stream.write(data);
	}
	
	protected void putTo(final ByteBuffer buffer, final int offset, final int length) {
		buffer.put(data, offset, length);
	}
	

	@Override
	public int hashCode() {
		return Arrays.hashCode(data);
	}
	
	@Override
	public boolean equals(Object other) {
		final boolean result;
		if(this == other) {
			result = true;
		} else if(other == null || getClass() != other.getClass()) {
			result = false;
		} else {				
			result = contentEquals((ByteMessage) other); 
		}
		return result;
	}

	public boolean contentEquals(ByteMessage other) {
		final int last = data.length;
		if(last != other.data.length) {
			return false;
		}
		for (int i = 0; i < last; i++) {
			if(data[i] != other.data[i]) {
				return false;
			}
		}
		return true;		
	}
	
	protected void appendBytes(StringBuilder builder, int indexOfEnd) {
		final int count = length();		
		for (int i = 0; i < count; i++) {
			// An indexOfEnd above zero puts " | " instead of a space before the byte at that
			// position; 0 turns the marker off.
			if(indexOfEnd > 0 && i == indexOfEnd){
				builder.append(" | ");
			} else if(i > 0) {
				builder.append(' ');
			}			
			Hex.appendHexByte(builder, data[i]);  
		}
	}
	
	public InputStream toInputStream() {
		return new ByteArrayInputStream(data);
	}
	
	public ByteBuffer toByteBuffer() {
		return ByteBuffer.wrap(data);
	}    

	public String describe(String type, int positionEnd) {
		final int length = length();
		// Output reads "Message type (3) : " followed by the bytes in hex; the builder is sized
		// for about three chars per byte.
		final StringBuilder b = new StringBuilder(length * 3 + 32);
		b.append("Message ");
		if(type != null && type.length() > 0) {
			b.append(type).append(' ');
		}
		b.append('(');
		b.append(length);
		b.append(')').append(" : ");
		appendBytes(b, positionEnd);
		return b.toString();
	}	
	
	@Override
	public String toString() {
		return describe(null, 0);
	}
	

}
