/*
 * Holds one raw status image from the device: a 192-byte channel table for 32 entries followed by
 * two 113-byte bus blocks, 418 bytes in all. LocEventTask fills it directly through the
 * package-visible data array.
 */
package nl.gallafen.train.a.function;

public class LocStateBuffer {
		
	private static final int FLAGS_OFFSET_HIGH = 0x10;
	private static final int FLAGS_LEN = 6;

	private static final int OFFSET_ZERO = 0x00;
	private static final int OFFSET_16 = 0x10;
	private static final int OFFSET_32 = 0x20;
	private static final int OFFSET_48 = 0x30;
	private static final int OFFSET_64 = 0x40;
	private static final int OFFSET_80 = 0x50;
	
	public static final int SIZE_32 = 32;
	public static final int OFFSET_FUNCTIONS = SIZE_32*6;
	public static final int OFFSET_ZERO_PUBLIC = OFFSET_ZERO;
	
	public static final int SIZE_BLOCK = 226;
	public static final int OFFSET_ALT = OFFSET_FUNCTIONS;
	public static final int TOTAL_SIZE = OFFSET_ALT + SIZE_BLOCK;
	
	final byte[] data = new byte[TOTAL_SIZE];
	
	public int readByte(int loc, int offset) {
		// Each bus block is 113 bytes, so bus 1, channel 0 is at index 192 + 113 = 305.
		return data[OFFSET_FUNCTIONS + (+ loc*113 + offset)]&0xFF;
	}
	
	public boolean isActive(int loc) {
		// Bit 0 of the last byte of a bus block, at offset 112, is its active flag.
		return (readByte(loc, 112) & 0x01) != 0;
	}
	
	private int rawByte(int index) {
		return data[index] & 0xFF;
	}

	/**
	 * Loc numbers from 16 on are counted from 16 and move forward by 96 bytes; for example offset
	 * 0x10 with loc 17 reads index 16+1+96 = 113.
	 */
	private int readOffset(int offset, int loc) {
		// Entries 0 to 15 sit at offset + loc; entry 31 of the 0x50 table lands at 80 + 31 + 80 =
		// 191, the last byte before the bus blocks.
		int index = + offset + loc;		
		// Entries from 16 on are stored after the function block
		if(loc >= 0x10)
			index += SIZE_32*3 - 0x10;

		return rawByte(index);
	}
	
	public int readNibble(int loc) {
		return readOffset(OFFSET_ZERO, loc) & 0x0F;
	}
	
	public int readWord(int loc) {
		// The high byte comes from the 0x10 table and the low byte from 0x20; readWordHigh takes
		// its high byte from 0x50 and its low byte from 0x40.
		return (readOffset(OFFSET_16, loc) << 8) | readOffset(OFFSET_32, loc);
	}
	
	public int readByteAt(int loc) {
		return readOffset(OFFSET_48, loc);
	}
		
	public int readWordHigh(int loc) {
		return (readOffset(OFFSET_80, loc) << 8) | readOffset(OFFSET_64, loc);
	}
}
