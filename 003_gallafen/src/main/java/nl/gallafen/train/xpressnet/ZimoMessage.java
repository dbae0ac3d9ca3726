/*
 * A single controller message: source, 6-bit address, 2-bit type, 16-bit command and raw data
 * bytes carried by ByteData. The factories encode integer arguments into the little-endian data
 * layout that the readers and writers frame.
 */
package nl.gallafen.train.xpressnet;

import java.nio.charset.Charset;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.Codecs;

public final class ZimoMessage extends ByteData
{
    private static final byte[] EMPTY_BYTES = new byte[0];
    private static final Charset CP850 = Charset.forName( "cp850" );

    /**
     * The first data value becomes a little-endian 16-bit word and later values become one byte
     * each. For example, data {0x1234, 5} gives bytes {0x34, 0x12, 0x05}. No data gives an empty
     * array.
     */
    public static ZimoMessage create( Source s, int adr, ZimoMessageType t, int cmd, int...data )
    {
        final byte[] bytes;
        final int len = data.length;
        if ( len == 0 ) {
            bytes = EMPTY_BYTES;
        }
        else {
            bytes = new byte[ len + 1 ];
            bytes[0] = (byte) (data[0] & 0xff);
            bytes[1] = (byte) (data[0] >> 8);
            for ( int i = 1; i < len; i++ ) {
                bytes[ 1 + i ] = (byte) data[i];
            }
        }
        return new ZimoMessage( s, adr, t, cmd, bytes );
    }

    /**
     * The layout is the same as create, followed by the text in cp850 and a 0 terminator. For
     * example, data {0x0102} with text "AB" gives {0x02, 0x01, 'A', 'B', 0}. With text only, byte
     * 0 stays 0 and the text starts at index 1.
     */
    public static ZimoMessage createWithText( Source s, int adr, ZimoMessageType t, int cmd, String text, int...data )
    {
        final byte[] bytes;
        final int tlen = text.length();
        final int dlen = data.length;
        final int len = dlen + tlen;
        if ( len == 0 ) {
            bytes = EMPTY_BYTES;
        }
        else {
            final int u = 1 + dlen;
            bytes = new byte[ len + 2 ];
            if ( dlen > 0 ) {
                bytes[0] = (byte) (data[0] & 0xff);
                bytes[1] = (byte) (data[0] >> 8);
            }
            for ( int i = 2; i < u; i++ ) {
                bytes[ i ] = (byte) data[ -1 + i ];
            }
            if ( tlen > 0 ) {
                System.arraycopy( text.getBytes( CP850 ), 0, bytes, u, tlen );
            }
            bytes[ u + tlen ] = 0;
        }
        return new ZimoMessage( s, adr, t, cmd, bytes );
    }

    private final Source source;
    private final int address;
    private final ZimoMessageType type;
    private final int command;

    ZimoMessage( Source src, int adr, ZimoMessageType t, int cmd, byte[] bytes )
    {
        super( bytes );
        source = src;
        address = adr;
        type = t;
        command = cmd;
    }

    public Source getSource() { return source; }
    public int getAddress() { return address; }
    public ZimoMessageType getType() { return type; }
    public int getCommand() { return command; }

    /**
     * The command is not compared. A match needs the same source and address, and this message's
     * type must be an ack.
     */
    public boolean isReplyTo( ZimoMessage m )
    {
        return source == m.source && address == m.address && type.isAck();
    }

    /**
     * Both readers are little-endian and delegate to ByteData at a byte offset into the data.
     */
    public int shortAt( int offset )
    {
        return readShortLE( offset );
    }

    public int wordAt( int offset )
    {
        return readIntLE( offset );
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append( source.name() );
        builder.append( "|0x" );
        Codecs.appendHexLong( builder, address, 1 );
        builder.append( '|' );
        builder.append( type.name() );
        builder.append( "|0x" );
        Codecs.appendHexLong( builder, command, 2 );
        builder.append( "|#" );
        builder.append( length() );
        builder.append( '|' );
        appendHex( builder, 0 );
        return builder.toString();
    }
}
