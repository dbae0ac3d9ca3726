/*
 * Builds and parses station frames as byte arrays, each tagged with the XpressNet opcode it
 * carries and an offset, the count of header bytes before that opcode. The factories cover several
 * framings: a bare opcode with parameters and xor checksum, the same behind an XBUS byte or an
 * 0xFF 0xFE prefix, a command header, and two-byte Opcode2 codes followed by data. The parse
 * methods choose the prefix length and look up the opcode with Opcode.fromCode. Accessors such as
 * getByte add the offset. XpressNetCommunicator uses createFromOpcode as its default factory and
 * isUnsupported to repeat requests.
 */
package nl.gallafen.train.decoder;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.bytes.ByteFrame;
import nl.gallafen.train.comm.LnMessage;
import nl.gallafen.train.export.Message;
import nl.gallafen.train.export.Notification;
import nl.gallafen.train.z21.XbusCommand;

/**
 * A class that facilitates XPressNet message creation.
 */
public final class XpressNetMessage extends ByteFrame implements Notification, Message
{
    /**
     * VENDOR for frames whose header is not an XpressNet opcode, such as Opcode2 frames and short
     * messages.
     */
    private final Opcode opcode;

    /**
     * Bytes before the XpressNet part: 0 for bare frames, 1 after an XBUS or command byte, 2 after
     * an 0xFF 0xFE prefix or a two-byte Opcode2 code.
     */
    private final int offset;

    /**
     * Message with opcode and checksum
     */
    public static XpressNetMessage createFromOpcode( Opcode opcode, int... parameters )
    {
        int paraLength = parameters.length;
        int opcLength  = opcode.getLength();

        // A negative length, as Opcode declares for LOC_INFO or ACCESSORY_INFO, skips the check;
        // otherwise the count must equal the low nibble, so CV_READ (0x22) takes exactly two
        // parameters.
        if( opcLength >= 0 )
        {
            if( opcLength != paraLength )
            {
                throw new IllegalArgumentException( "Cannot create message of length " + opcLength
                        + " for " + opcode.name() );
            }
        }

        // Layout is opcode, parameters, checksum: CV_READ with parameters a and b gives four bytes
        // [0x22, a, b, xor]; each parameter keeps only its low eight bits.
        byte[] output = new byte[2 + paraLength];
        output[0] = ( byte )opcode.getCode();
        for( int i = 0; i < paraLength; i++ )
        {
            output[1 + i] = ( byte )parameters[i];
        }
        // The xor spans 1 + paraLength bytes from index 0, the opcode and all parameters.
        output[1 + paraLength] = Checksum.xorChecksum( output, 0, 1 + paraLength );

        return new XpressNetMessage( output, opcode, 0 );
    }

    /**
     * Message with XBUS prefix
     */
    public static XpressNetMessage createWithXbus( Opcode opcode, int... parameters )
    {
        int paraLength = parameters.length;
        int opcLength  = opcode.getLength();

        if( opcLength >= 0 )
        {
            if( opcLength != paraLength )
            {
                throw new IllegalArgumentException( "Cannot create message of length " + opcLength
                        + " for " + opcode.name() );
            }
        }

        // The XBUS byte comes first and stays out of the checksum, which starts at index 1; offset
        // 1 makes getByte(0) return the opcode.
        byte[] output = new byte[3 + paraLength];
        output[0] = ( byte )XbusCommand.XBUS.getCode();
        output[1] = ( byte )opcode.getCode();
        for( int i = 0; i < paraLength; i++ )
        {
            output[2 + i] = ( byte )parameters[i];
        }
        output[2 + paraLength] = Checksum.xorChecksum( output, 1, 1 + paraLength );

        return new XpressNetMessage( output, opcode, 1 );
    }

    /**
     * Message with command header
     */
    public static XpressNetMessage createWithHeader( XbusCommand command, int... parameters )
    {
        int paraLength = parameters.length;
        // With a header length of 2 the command parameter fills index 1; parameters follow the
        // header and one checksum byte ends the frame, so header 2 with three parameters gives six
        // bytes.
        int headerLength = command.getParameterLength();
        int totalLength = headerLength + paraLength + 1;

        byte[] output = new byte[totalLength];

        output[0] = ( byte )command.getCode();

        if( headerLength == 2 )
        {
            output[1] = ( byte )command.getParameter();
        }

        for( int i = 0; i < paraLength; i++ )
        {
            output[headerLength + i] = ( byte )parameters[i];
        }

        // The checksum spans index 1 up to the byte before it, so the command code at index 0 is
        // left out.
        output[headerLength + paraLength] = Checksum.xorChecksum( output, 1, totalLength - 2 );

        if( command.isXbus() )
        {
            // For an XBUS command the first parameter is taken as the XpressNet opcode, so at
            // least one parameter is required; other commands become VENDOR frames.
            Opcode opcode = Opcode.fromCode( parameters[0] );
            return new XpressNetMessage( output, opcode, 1 );
        }

        return new XpressNetMessage( output, 1 );
    }

    /**
     * Message with prefix
     */
    public static XpressNetMessage createPrefixed( Opcode opcode, int... parameters )
    {
        int paraLength = parameters.length;
        int opcLength  = opcode.getLength();

        if( opcLength >= 0 )
        {
            if( opcLength != paraLength )
            {
                throw new IllegalArgumentException( "Cannot create message of length " + opcLength
                        + " for " + opcode.name() );
            }
        }

        // Prefix 0xFF 0xFE, then opcode, parameters and a checksum over opcode and parameters
        // only; parseWithPrefix recognises this prefix.
        byte[] output = new byte[4 + paraLength];
        output[0] = ( byte )0xff;
        output[1] = ( byte )0xfe;
        output[2] = ( byte )opcode.getCode();
        for( int i = 0; i < paraLength; i++ )
        {
            output[3 + i] = ( byte )parameters[i];
        }
        output[3 + paraLength] = Checksum.xorChecksum( output, 2, 1 + paraLength );

        return new XpressNetMessage( output, opcode, 2 );
    }

    /**
     * Message with prefix and checksum
     */
    public static XpressNetMessage createFromXbusPrefix( Opcode opcode, int... parameters )
    {
        int paraLength = parameters.length;
        byte[] output = new byte[4 + paraLength];
        // Only the low byte of the Opcode2 XBUS code is stored and byte 1 is zero; no parameter
        // count check is made here.
        output[0] = ( byte )Opcode2.XBUS.getCode();
        output[1] = ( byte )0;
        output[2] = ( byte )opcode.getCode();
        for( int i = 0; i < paraLength; i++ )
        {
            output[3 + i] = ( byte )parameters[i];
        }
        output[3 + paraLength] = Checksum.xorChecksum( output, 2, 1 + paraLength );

        return new XpressNetMessage( output, opcode, 2 );
    }

    /**
     * Short message
     */
    public static XpressNetMessage createShort( Opcode2 opcode )
    {
        // Offset equals the length, so the frame has no body; parse with prefix 2 on these two
        // bytes yields the same shape.
        byte[] output = new byte[2];
        output[0] = ( byte )opcode.getCode();
        output[1] = ( byte )0;

        return new XpressNetMessage( output, 2 );
    }

    /**
     * Message with data bytes
     */
    public static XpressNetMessage createWithData( Opcode2 opcode, int... parameters )
    {
        int length = parameters.length;
        // Data starts at index 2, after the two code bytes written by allocate.
        byte[] output = allocate( opcode, 2 + length );

        for( int i = 0; i < length; i++ )
        {
            output[2 + i] = ( byte )parameters[i];
        }

        return new XpressNetMessage( output, 2 );
    }

    /**
     * Message with one byte parameter
     */
    public static XpressNetMessage createWithByte( Opcode2 opcode, int parameter )
    {
        byte[] output = allocate( opcode, 3 );

        output[2] = ( byte )parameter;

        return new XpressNetMessage( output, 2 );
    }

    /**
     * Message with one big endian word parameter
     */
    public static XpressNetMessage createWithWord( Opcode2 opcode, int word )
    {
        byte[] output = allocate( opcode, 4 );

        // Big endian: 0x1234 gives 0x12, 0x34.
        output[2] = ( byte )( word >> 8 );
        output[3] = ( byte )( word );

        return new XpressNetMessage( output, 2 );
    }

    /**
     * Message with one little endian word parameter
     */
    public static XpressNetMessage createWithWordLe( Opcode2 opcode, int word )
    {
        byte[] output = allocate( opcode, 4 );

        // Little endian: 0x1234 gives 0x34, 0x12.
        output[2] = ( byte )( word );
        output[3] = ( byte )( word >> 8 );

        return new XpressNetMessage( output, 2 );
    }

    /**
     * Message with one little endian dword parameter
     */
    public static XpressNetMessage createWithDword( Opcode2 opcode, int dword )
    {
        byte[] output = allocate( opcode, 6 );
        // Low byte first: 0x12345678 gives 0x78, 0x56, 0x34, 0x12 at indices 2 to 5.
        output[2] = ( byte )( dword );
        output[3] = ( byte )( dword >> 8 );
        output[4] = ( byte )( dword >> 16 );
        output[5] = ( byte )( dword >> 24 );

        return new XpressNetMessage( output, 2 );
    }

    /**
     * Message with one word and one byte parameter
     *
     * @param word little endian word
     * @param parameter byte parameter
     * @return created message
     */
    public static XpressNetMessage createWithWordAndByte( Opcode2 opcode,
                                                          int word,
                                                          int parameter )
    {
        byte[] output = allocate( opcode, 5 );

        output[2] = ( byte )word;
        output[3] = ( byte )( word >> 8 );
        output[4] = ( byte )parameter;

        return new XpressNetMessage( output, 2 );
    }

    /**
     * Message for LocoNet-LAN-interface
     */
    public static XpressNetMessage createFromPacketData( LnMessage data )
    {
        // The two code bytes, then the LocoNet message.
        byte[] buffer = allocate( Opcode2.LOCONET_LAN, 2 + data.getLength() );
        // The buffer was sized to end exactly at the last LocoNet byte.
        data.copyTo( buffer, 2, data.getLength() );

        return new XpressNetMessage( buffer, 2 );
    }

    /**
     * Writes the Opcode2 code low byte first into indices 0 and 1, so 0x1234 gives 0x34, 0x12;
     * callers fill from index 2 and use offset 2.
     */
    private static byte[] allocate( Opcode2 opcode, int length )
    {
        int code = opcode.getCode();

        byte[] output = new byte[length];
        output[0] = ( byte )code;
        output[1] = ( byte )( code >> 8 );

        return output;
    }

    /**
     * Parse array as message with the given prefix length
     */
    public static XpressNetMessage parse( byte[] buffer, int offset, int length, int prefix )
    {
        // Copies the slice into a new array, so offset + length must stay within buffer.
        byte[] input = new byte[length];
        for( int i = 0; i < length; i++ )
        {
            input[i] = buffer[offset + i];
        }

        // A frame made only of header has no opcode byte and becomes a VENDOR frame; a prefix
        // larger than length fails at the lookup below.
        if( prefix == length )
        {
            // Short message
            return new XpressNetMessage( input, prefix );
        }

        // Masking keeps the index in 0..255; codes no constant claims map to UNKNOWN.
        Opcode opcode = Opcode.fromCode( input[prefix] & 0xFF );

        return new XpressNetMessage( input, opcode, prefix );
    }

    /**
     * Parse array as message without prefix
     */
    public static XpressNetMessage parseDefault( byte[] buffer, int offset, int length )
    {
        return parse( buffer, offset, length, 0 );
    }

    /**
     * Parse array as message, detecting a prefix 0xff, 0xfe or 0xff, 0xfd
     */
    public static XpressNetMessage parseWithPrefix( byte[] buffer, int offset, int length )
    {
        int prefix = 0;
        // Needs 0xFF, then 0xFE or 0xFD, and at least one more byte: FF FE 21 parses with prefix 2
        // as OPERATIONS, while FF 21 keeps prefix 0.
        if( length > 2 && ( buffer[offset] & 0xFF ) == 0xFF )
        {
            int b1 = buffer[offset + 1] & 0xFF;
            if( b1 == 0xFE || b1 == 0xFD )
            {
                prefix = 2;
            }
        }

        return parse( buffer, offset, length, prefix );
    }

    /**
     * Parse array as message with a prefix of one byte
     */
    public static XpressNetMessage parseOffsetOne( byte[] buffer, int offset, int length )
    {
        return parse( buffer, offset, length, 1 );
    }

    /**
     * Parse array as message with a prefix of two bytes
     */
    public static XpressNetMessage parseOffsetTwo( byte[] buffer, int offset, int length )
    {
        return parse( buffer, offset, length, 2 );
    }

    /**
     * Parse array as message with a prefix of two bytes
     */
    public static XpressNetMessage parseOffsetTwoAlt( byte[] buffer, int offset, int length )
    {
        // Gives the same result as parseOffsetTwo.
        return parse( buffer, offset, length, 2 );
    }

    private XpressNetMessage( byte[] data, int offset )
    {
        // isIntermediate in XpressNetCommunicator treats every VENDOR frame as an event.
        this( data, Opcode.VENDOR, offset );
    }

    private XpressNetMessage( byte[] data, Opcode opcode, int offset )
    {
        super( data );
        this.opcode = opcode;
        this.offset = offset;
    }

    public Opcode getOpcode()
    {
        return opcode;
    }

    @Override
    public int getHeaderSize()
    {
        return offset;
    }

    public int getByte( int address )
    {
        // Address is relative to the header: with offset 2, getByte(0) reads raw index 2.
        return readUnsignedByte(offset + address);
    }

    public int getWord( int address )
    {
        return readShort(offset + address);
    }

    public int getDword( int address )
    {
        return readIntLE(offset + address);
    }

    public void copyTo( int address, byte[] dst, int dstAddress, int length )
    {
        copyOut(offset + address, dst, dstAddress, length);
    }

    public String getString( int address )
    {
        // Length comes from cStringLength at the shifted address; the bytes are decoded as
        // Latin-1.
        address += offset;

        int length = cStringLength(address);

        return decodeString(address, length, Encoding.LATIN1);
    }

    /**
     * Short message value
     */

    public int getValue()
    {
        // Reads the first two raw bytes through readShortLE, ignoring the offset; frames built by
        // allocate keep the Opcode2 code there, low byte first.
        return readShortLE( 0 );
    }

    public int getOffset()
    {
        return offset;
    }

    public int getRaw( int address )
    {
        return byteAt( address );
    }

    public int decodeValue()
    {
        if( offset == 0 )
        {
            return 0;
        }

        // The byte at offset - 1 ends up most significant, so header [0x34, 0x12] gives 0x1234.
        int index = offset - 1;
        int result = byteAt( index );
        while( index > 0 )
        {
            result = result << 8 | byteAt( --index );
        }

        return result;
    }

    @Override
    public String describe()
    {
        // An offset 1 frame is named after its XbusCommand unless that command is unknown or is
        // the XBUS wrapper; then the XpressNet opcode names it.
        if( offset == 1 )
        {
            XbusCommand command = XbusCommand.fromBytes( this );
            if( command.isKnown() && !command.isXbus() )
            {
                return command.name();
            }
        }
        else if( offset == 2 && byteAt( 0 ) != 0xFF )
        {
            // A header starting with 0xFF is the FF FE prefix, not an Opcode2 code, so only other
            // offset 2 frames try Opcode2 names.
            Opcode2 opcode = Opcode2.fromMessage( this );
            if( opcode.hasCode() && opcode.isXBus() == false )
            {
                return opcode.name();
            }
        }

        Opcode code = getOpcode();
        // VENDOR and UNKNOWN have negative codes and show as ???.
        return code.isValid() ? code.name() : "???";
    }

    public boolean isUnsupported()
    {
        // STATUS with value 0x81 marks a request the station did not support; sendWithRetries and
        // sendAndReceive resend while this holds.
        return getOpcode() == Opcode.STATUS
                && getValueAt(1) == 0x81;
    }

}
