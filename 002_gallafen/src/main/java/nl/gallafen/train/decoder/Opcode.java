package nl.gallafen.train.decoder;

/**
 * This enum lists XPressNet operation codes.
 *
 * The group (or "high nibble") is given by 0x0f0 and the number of parameters by 0x00f.
 */
public enum Opcode
{
    /** Operation command */
    OPERATIONS( 0x021 ),

    /** CV read command */
    CV_READ( 0x022 ),

    /** CV write command */
    CV_WRITE( 0x023 ),

    /** CV extended write */
    CV_WRITEX( 0x024 ),

    /**
     * For these single-argument constants the length is the low nibble of the code. For example,
     * 0x92 means two parameters.
     */
    STOP_ALL( 0x80 ),

    HALT( 0x92 ),

    SET_ACCESSORY( 0x52 ),

    SET_ACCESSORY2( 0x53 ),

    SET_ACCESSORY_EXT( 0x54 ),

    GET_LOCOMOTIVE( 0xe3 ),

    GET_LOC_V2( 0xa2 ),

    GET_LOC_V2_AVAILABLE( 0x84 ),

    GET_LOC_V2_OTHER( 0xA4 ),

    GET_LOC_V1( 0xa1 ),

    GET_LOC_V1_AVAILABLE( 0x83 ),

    GET_LOC_V1_OTHER( 0xA3 ),

    SET_LOCOMOTIVE( 0xE4 ),

    SET_LOC_V2( 0xb4 ),

    SET_LOC_V1( 0xb3 ),

    POM( 0xe6 ),

    LOC_CREATE( 0xec ),

    LOC_DATABASE( 0xed ),

    /** Result response */
    RESULT( 0x001 ),

    INTERFACE( 0x002 ),

    STATUS( 0x061 ),

    SYSTEM( 0x062 ),

    SERVICE( 0x063 ),

    /** Extended service code */
    SERVICEX( 0x064 ),

    STOPPED( 0x081 ),

    GET_ACCESSORY( 0x42 ),

    EXT_ACCESSORY_INFO( 0x44 ),

    GET_ACCESSORY3( 0x46 ),

    GET_ACCESSORY4( 0x48 ),

    GET_ACCESSORY5( 0x4A ),

    GET_ACCESSORY6( 0x4C ),

    GET_ACCESSORY7( 0x4E ),

    RAM_SWAP( 0x72 ),

    RAM_ANSWER( 0x73 ),

    /**
     * Explicit length -1 makes these variable length. GET_ACCESSORY_INFO shares code 0x44 with
     * EXT_ACCESSORY_INFO.
     */
    GET_ACCESSORY_INFO( 0x44, -1 ),

    ACCESSORY_INFO( 0x43, -1 ),

    LOC_INFO( 0xef, -1 ),

    ZF5_SPEED( 0x003 ),

    ZF5_SYSTEM( 0x008 ),

    ZF5_SOFTWARE( 0x066 ),

    ZF5_VAR( 0x06c ),

    ZF5_DC( 0x82 ),

    ZF5_FUNC( 0x0e7 ),

    ZF5_LOC( 0x0eb ),

    EXTRA( 0x0f0 ),

    EXTRA1( 0xf1 ),

    EXTRA2( 0xf2 ),

    EXTRA3( 0xf3 ),

    EXTRA4( 0xf4 ),

    EXTRA5( 0xf5 ),

    EXTRA6( 0xf6 ),

    EXTRA7( 0xf7 ),

    EXTRA8( 0xf8 ),

    EXTRA9( 0xf9 ),

    EXTRA10( 0xfa ),

    EXTRA11( 0xfb ),

    EXTRA12( 0xfc ),

    EXTRA13( 0xfd ),

    EXTRA14( 0xfe ),

    EXTRA15( 0xff ),

    /** Vendor specific messages */
    VENDOR( -2, -2 ),

    /** Unknown opcode */
    UNKNOWN( -1, -1 ),

    SET_BINARY( 0xE5 );

    /**
     * Mask for the parameter count in the low nibble.
     */
    private static final int LOW_NIBBLE_MASK = 0xF;

    /**
     * Lookup table from code to operation code
     */
    private static final Opcode[] BY_CODE;

    /**
     * The first constant declared for a code wins, so 0x44 maps to EXT_ACCESSORY_INFO. Unmapped
     * codes map to UNKNOWN.
     */
    static
    {
        BY_CODE = new Opcode[256];

        // Do not take vendor or unknown here
        for( Opcode oc : values() )
        {
            if( oc.isValid() )
            {
                int code = oc.code;
                if( BY_CODE[code] == null )
                {
                    BY_CODE[code] = oc;
                }
            }
        }

        for( int i = 0; i < BY_CODE.length; i++ )
        {
            if( BY_CODE[i] == null )
            {
                BY_CODE[i] = UNKNOWN;
            }
        }
    }

    public static Opcode fromCode( int code )
    {
        // Masking keeps negative bytes inside the 256-entry table.
        return BY_CODE[code & 0xFF];
    }

    private final int code;

    private final int length;

    private Opcode( int code )
    {
        this( code, code & LOW_NIBBLE_MASK );
    }

    private Opcode( int code, int length )
    {
        this.code   = code;
        this.length = length;
    }

    public boolean isValid()
    {
        return code >= 0;
    }

    public int getCode()
    {
        return code;
    }

    public int getGroup()
    {
        // For example, code 0xe3 is in group 0xe.
        return code >>> 4 & 0xF;
    }

    public int getLength()
    {
        return length;
    }

    public boolean isExtra()
    {
        return ( code & 0xF0 ) == 0xF0;
    }

    /**
     * Returns true if this opcode has same code as the other one
     *
     * @param other operation code to compare with
     * @return true if this operation has same code
     */
    public boolean hasSameCode( Opcode other )
    {
        return this.code == other.code;
    }

}
