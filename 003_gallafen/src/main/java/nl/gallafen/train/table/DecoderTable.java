package nl.gallafen.train.table;

/**
 * Lookup table of bytes: a first part read by columns, followed by rows
 * of cells.
 */
public final class DecoderTable {
    
    private static final int SLOT_BASE_A = 16;
    private static final int SLOT_BASE_B = 8;
    private static final int SLOT_BASE_C = 0;
    private static final int SLOT_BASE_D = 16;
    private static final int SLOT_BASE_E = 32;
    private static final int SLOT_BASE_F = 48;
    private static final int SLOT_BASE_G = 64;
    /**
     * The offset between the word base at 16 and the slot byte base at 48, which is 32.
     */
    public static final int ROW_OFFSET = SLOT_BASE_F - SLOT_BASE_D;
    public static final int HALF_PAGE = 128;
    public static final int PAGE_SIZE = 256;
    public static final int FIRST_INDEX = 0;
    public static final int ROW_LENGTH = 113;
    public static final int TWO_ROWS = 226;
    public static final int BLOCK_SIZE = 256;
    /**
     * 256 bytes read by column plus two rows of 113 cells: 256 + 226 = 482.
     */
    public static final int TABLE_LENGTH = 482;
    
    /*
     * Actual data in bytes.
     */
    final byte[] data = new byte[TABLE_LENGTH];

    /**
     * Returns the cell at the given row and column. The cells start
     * after the first 256 bytes of the table.
     */
    public int getCell(int row, int col) {
        // Row 0 starts at 256 and row 1 at 369; a row above 1 or a column above 112 reads past the
        // table.
        int index = PAGE_SIZE + row * ROW_LENGTH + col;
        return data[index] & 0xff;
    }
    
    /**
     * True if bit 0 of the last cell in the given row is set.
     */
    public boolean hasFlag(int row) {
        return (getCell(row, ROW_LENGTH - 1) & 1) != 0;
    }
    
    private int byteAt(int offset) {
        return data[offset] & 0xff;
    }
    
    /**
     * Reads a byte; columns from 16 on lie 128 bytes further.
     */
    private int readWithOffset(int base, int col) {
        int index = base + col;
        // Each 16-byte base holds columns 0-15; columns 16-31 are in the matching block 128 bytes
        // later, so column 20 at base 16 reads index 164.
        if(col >= SLOT_BASE_A) {
            index += HALF_PAGE;
        }
        return byteAt(index);
    }
    
    /**
     * Reads a value from one of the rows of 16 bytes starting at 64.
     */
    private int readRow(int row, int col) {
        // Rows are 16 bytes apart, so rows 0 to 3 start at 64, 80, 96 and 112.
        return readWithOffset(SLOT_BASE_G + row * SLOT_BASE_A, col);
    }
    
    public int readLowNibble(int col) {
        return readWithOffset(SLOT_BASE_C, col) & 0xf;
    }

    /**
     * Combines two bytes into a 16 bit value.
     */
    public int readWord(int col) {
        // The byte at base 16 is the high byte, the one at base 32 the low byte.
        return readWithOffset(SLOT_BASE_D, col) << 8 | readWithOffset(SLOT_BASE_E, col);
    }
    
    public int readSlotByte(int col) {
        return readWithOffset(SLOT_BASE_F, col);
    }
    
    /**
     * Combines the bytes of four rows into one value.
     */
    public long readLong(int col) {
        long result = 0;
        // Row 3 ends up as the highest of the four bytes and row 0 as the lowest, giving a value
        // of at most 32 bits.
        for (int i = 3; i > 0; i--) {
            result = (result | readRow(i, col)) << 8;
        }
        return result | readRow(0, col);
    }
}
