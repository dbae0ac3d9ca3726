/*
 * Bit values for the one-byte string header that Reader.readString tests with literals. 0x80 marks
 * an explicit length, and 0x40 a four-byte length. 0x0F holds the high length bits, and 0x30
 * selects UTF-8, Latin-1 or UTF-16.
 */
package nl.gallafen.io;

public final class Flags {
	
	public static final int MASK_ALL = 0xFF;
	
    public static final int TYPE_UTF8 = 0x00;
    public static final int MASK_SHORT  = 0x7F;
    public static final int FLAG_SHORT  = 0x80;
    
    public static final int MASK_NIBBLE = 0x0F;
    
    public static final int FLAG_WIDE  = 0x40;
    
    public static final int FLAG_SET  = 0x80;
    public static final int FLAG_SET_WIDE  = 0xC0;

    public static final int MASK_TYPE = 0x30;
    public static final int FLAG_CLEAR = 0x00;


    public static final int TYPE_LATIN1 = 0x10;
    public static final int TYPE_UTF16  = 0x20;

    public static final int MASK_TYPE_ALT = 0x30;
    
}
