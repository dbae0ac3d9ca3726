package nl.gallafen.train.xpressnet;

import java.io.InputStream;

public abstract class AbstractMessageReader extends nl.gallafen.train.accessory.AbstractMessageReader
{
    protected AbstractMessageReader( InputStream in )
    {
        super( in );
    }

    /**
     * Reads a message of the supplied length.
     * The next value on the input-stream is:<br>
     * <code>source(1) ! address and type(1) ! command ! raw_data(length)</code><br>
     * This method is intended to be called from the subclasses.
     */
    protected final ZimoMessage readMessage( int length )
    {
        final Source source = Source.fromCode( readUnsignedByte() );
        final int idAndType = readUnsignedByte();
        final int adr = idAndType >>> 2;
        final ZimoMessageType type = ZimoMessageType.fromCode( idAndType & 0x3 );
        final int cmd = readUnsignedShortLE();
        final byte[] data = new byte[ length ];
        readFully( data, 0, length );
        return new ZimoMessage( source, adr, type, cmd, data );
    }
}
