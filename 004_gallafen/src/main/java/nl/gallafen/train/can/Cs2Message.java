/*
 * Holds one CAN frame for a CS2 station in a fixed 13-byte array: a 5-byte header with priority,
 * command, reply flag, two fixed bytes and the data length, followed by up to 8 data bytes. The
 * factories write the header through newHeader and pack ints and shorts big-endian into the data
 * area, while ofBytes wraps received bytes. The accessors decode header fields and read data
 * relative to offset 5, so data index 0 is frame byte 5.
 */
package nl.gallafen.train.can;

import java.nio.ByteBuffer;
import nl.gallafen.io.ByteSliceBase;
import nl.gallafen.train.export.Message;

public final class Cs2Message extends ByteSliceBase implements Message {

		/**
		 * Every frame array has this length whatever byte 4 declares, so unused data bytes stay
		 * zero.
		 */
		private static final int FRAME_SIZE = 13;
		private static final int DATA_OFFSET = 5;
		
		public static final int SIGNATURE = -1346956687;
		
		private static final int MAGIC_CODE = 48582;
		/**
		 * Each value becomes one data byte cut to its low 8 bits, so 0x1FF is stored as 0xFF; more
		 * than 8 values throw IllegalArgumentException.
		 */
		public static Cs2Message of(int prio, Cs2Command command, int... rest) {
				if(rest.length > 8) {
						throw new IllegalArgumentException("Data size too long: " + rest.length);
				}
				
				final byte[] b = newHeader(prio, command, rest.length);
				for(int i = 0 ; i < rest.length ; i++) {
						b[DATA_OFFSET + i] = (byte) rest[i];
				}
				return new Cs2Message(b);
		}
		
		/**
		 * Only the low byte of each char is written. If text is shorter than size, the extra data
		 * bytes stay zero, but byte 4 still declares size.
		 */
		public static Cs2Message ofText(int prio, Cs2Command command, int size, String text) {
				if(size > 8) {
						throw new IllegalArgumentException("Data size too long: " + size);
				}
				
				final byte[] b = newHeader(prio, command, size);
				int l = Math.min(size, text.length());
				for(int i = 0 ; i < l ; i++) {
						b[DATA_OFFSET + i] = (byte) text.charAt(i);
				}
				return new Cs2Message(b);
		}
		
		/**
		 * This always declares 6 data bytes: data1 goes into bytes 0-3 and the low 16 bits of
		 * data2 into bytes 4-5, so a data2 of 0x12345 stores 0x2345.
		 */
		public static Cs2Message ofIntAndShort(int prio, Cs2Command command, int data1, int data2) {
				
				final byte[] b = newHeader(prio, command, 6);
				int index = DATA_OFFSET + writeInt(b, DATA_OFFSET, data1);
				index += writeShort(b, index, data2);
				return new Cs2Message(b);
		}
		
		/**
		 * data1 takes 4 bytes, so at most 4 extra bytes fit; a fifth would make size 9 and throw.
		 */
		public static Cs2Message ofIntArray(int prio, Cs2Command command, int data1, int... rest) {
				int size = 4 + rest.length;
				if(size > 8) {
						throw new IllegalArgumentException("Data size too long: " + size);
				}
				
				final byte[] b = newHeader(prio, command, size);
				int index = DATA_OFFSET + writeInt(b, DATA_OFFSET, data1);
				for(int i = 0 ; i < rest.length ; i++) {
						b[index + i] = (byte) rest[i];
				}
				
				return new Cs2Message(b);
		}
		
		public static Cs2Message ofTwoShorts(int prio, Cs2Command command, int data1, int data2, int... rest) {
				int size = 4 + rest.length;
				if(size > 8) {
						throw new IllegalArgumentException("Data size too long: " + size);
				}
				
				final byte[] b = newHeader(prio, command, size);
				int index = DATA_OFFSET + writeShort(b, DATA_OFFSET, data1);
				index += writeShort(b, index, data2);
				for(int i = 0 ; i < rest.length ; i++) {
						b[index + i] = (byte) rest[i];
				}
				
				return new Cs2Message(b);
		}
		
		/**
		 * Three shorts use 6 bytes, which leaves room for at most 2 extra bytes in rest.
		 */
		public static Cs2Message ofThreeShorts(int prio, Cs2Command command, int data1, int data2, int data3, int... rest) {
				int size = 6 + rest.length;
				if(size > 8) {
						throw new IllegalArgumentException("Data size too long: " + size);
				}
				
				final byte[] b = newHeader(prio, command, size);
				int index = DATA_OFFSET + writeShort(b, DATA_OFFSET, data1);
				index += writeShort(b, index, data2);
				index += writeShort(b, index, data3);
				for(int i = 0 ; i < rest.length ; i++) {
						b[index + i] = (byte) rest[i];
				}
				
				return new Cs2Message(b);
		}
		
		/** Same as {@link #of(int, Cs2Command, int...)}: the data bytes alone. */
		public static Cs2Message create(int prio, Cs2Command command, int[] data) {
				return of(prio, command, data);
		}

		/** Same as {@link #ofIntArray(int, Cs2Command, int, int...)}: a 4-byte identifier, then the data bytes. */
		public static Cs2Message create(int prio, Cs2Command command, int id, int[] data) {
				return ofIntArray(prio, command, id, data);
		}

		/** Same as {@link #ofIntAndShort(int, Cs2Command, int, int)}: a 4-byte identifier and a 2-byte value. */
		public static Cs2Message create(int prio, Cs2Command command, int id, int value) {
				return ofIntAndShort(prio, command, id, value);
		}

		/** Same as {@link #ofTwoShorts(int, Cs2Command, int, int, int...)}. */
		public static Cs2Message create(int prio, Cs2Command command, int data1, int data2, int[] rest) {
				return ofTwoShorts(prio, command, data1, data2, rest);
		}

		/** Same as {@link #ofThreeShorts(int, Cs2Command, int, int, int, int...)}. */
		public static Cs2Message create(int prio, Cs2Command command, int data1, int data2, int data3, int[] rest) {
				return ofThreeShorts(prio, command, data1, data2, data3, rest);
		}

		/** Same as {@link #ofText(int, Cs2Command, int, String)}. */
		public static Cs2Message create(int prio, Cs2Command command, int size, String text) {
				return ofText(prio, command, size, text);
		}

		// Bytes 0-1: priority and command code, bytes 2-3: fixed hash, byte 4: data length
		private static byte[] newHeader(final int prio, final Cs2Command command, final int size) {
				final int code = command.getCode();
				final byte[] b = new byte[FRAME_SIZE];
				// The 8-bit code is split across two bytes: its top bit goes to bit 0 of byte 0,
				// beside the 4-bit priority, and its low 7 bits go to bits 1-7 of byte 1, leaving
				// the reply bit clear. Priority 1 with CONFIG_STREAM (0x21) gives 0x10 and 0x42.
				b[0] = (byte) ((prio & 0x0f) << 4 | code >>> 7 & 0x01);
				b[1] = (byte) ((code & 0x7f) << 1);
				b[2] = (byte) 0xbf;
				b[3] = (byte) 0x46;
				b[4] = (byte) size;
				return b;
		}
		
		/**
		 * Writes the most significant byte first and returns the number of bytes written so
		 * callers can advance their index.
		 */
		private static int writeInt(byte[] b, int index, int data) {
				b[index++] = (byte) (data >>> 24);
				b[index++] = (byte) (data >>> 16);
				b[index++] = (byte) (data >>> 8);
				b[index] = (byte) data;
				return 4;
		}
		
		private static int writeShort(byte[] b, int index, int data) {
				b[index++] = (byte) (data >>> 8);
				b[index] = (byte) data;
				return 2;
		}
		
		
		
		
		/**
		 * Unlike the other factories, this writes the int into frame bytes 0-3, the header itself,
		 * and leaves the data length at 0. For 0x12345678, getPriority gives 1, getIdentifier
		 * gives 0x5678 and getCommand gives UNKNOWN.
		 */
		public static Cs2Message ofInt(int data) {
				final byte[] b = new byte[FRAME_SIZE];
				
				for(int i = 0, shift = 24 ; i < 4 ; i++, shift -= 8) {
						
						b[i] = (byte) (data >>> shift);
				}
				return new Cs2Message(b);
		}
		
		
		/**
		 * Copies length bytes starting at pos into a fresh zero-filled array; a length of 0 or
		 * less, or more than 13, returns null, so callers must check for null.
		 */
		public static Cs2Message ofBytes(byte[] buffer, int pos, int length) {
				if(length > 0 && length <= FRAME_SIZE) {
						final byte[] msg = new byte[FRAME_SIZE];
						for(int i = 0 ; i < length ; i++) {
								msg[i] = buffer[pos + i];
						}
						return new Cs2Message(msg);
				}
				return null;
		}
		
		
		private Cs2Message(final byte[] args) {
				super(args);
		}
		
		
		public int getPriority() {
				return getUnsignedByte(0) >>> 4;
		}
		
		public int dataLength() {
				return getUnsignedByte(4);
		}
		
		@Override
		public int length2() {
				return dataLength();
		}
		
		@Override
		public int byteAt(int index) {
				// The index is relative to the data area, so byteAt(0) reads frame byte 5; data
				// bytes past dataLength read as the zero padding of the 13-byte array.
				return getUnsignedByte(DATA_OFFSET + index);
		}
		
		public final int getShort(int index) {
				return byteAt(index) << 8 | byteAt(index + 1);
		}
		
		/**
		 * Big-endian; because the first byte is shifted into bit 31, a first byte of 0x80 or more
		 * gives a negative int.
		 */
		public final int getInt(int index) {
				return byteAt(index) << 24 | byteAt(index + 1) << 16 | byteAt(index + 2) << 8 | byteAt(index + 3);
		}
		
		public final int copyTo(final ByteBuffer buffer, final int maxSize) {
				final int l = Math.min(maxSize, dataLength());
				putTo(buffer, DATA_OFFSET, l);
				return l;
		}
		
		public final int copyToArray(final byte[] dest, int start, int maxSize) {
				final int l = Math.min( dataLength(), maxSize);
				copyTo(DATA_OFFSET, dest, start, l);
				return l;
		}
		
		public Cs2Command getCommand() {
				// Rebuilds the 8-bit code from bit 0 of byte 0 and bits 1-7 of byte 1, the reverse
				// of newHeader; bytes 0x00 and 0x0F give 0x07 (READ_CONFIG), and bit 0 of 0x0F
				// marks a reply.
				return Cs2Command.fromCode((getUnsignedByte(0) & 1) << 7 | (getUnsignedByte(1) >>> 1));
		}
		
		public boolean isReply() {
				return (getUnsignedByte(1) & 1) != 0;
		}
		
		public int getIdentifier() {
				return getUnsignedByte(2)  <<8 | getUnsignedByte(3);
		}
		
		
		public int getIndex() {
				// The top six bits of byte 2 land at bits 7-12 and the low seven bits of byte 3
				// fill bits 0-6, so bytes 0x04 and 0x03 give 0x80 | 0x03 = 131.
				return (getUnsignedByte(2) & 0xfc) << 5 | getUnsignedByte(3) & 0x7f;
		}
		
		public boolean matchesHeader(final Cs2Message response) {
				// The response's reply bit is forced to 1, so this frame's byte 1 must have bit 0
				// set in order to match; a byte 1 of 0x0F here matches a response byte of 0x0E or
				// 0x0F.
				return getUnsignedByte(0) == response.getUnsignedByte(0)
					&& getUnsignedByte(1) == (response.getUnsignedByte(1) | 1);
		}
		
		public Cs2Message withReplyFlag() {
				// Returns this frame itself when the flag is already set. Otherwise it changes a
				// copy, so the original stays as it was: 0x0E becomes 0x0F.
				if(isReply()) {
						return this;
				}
				final byte[] data = new byte[FRAME_SIZE];
				copyTo(0, data, 0, length());
				data[1] |= 1;
				return new Cs2Message(data);
		}
		
		@Override
		public String toString() {
			return describe(getCommand().name(), 0);
		}
}
