package nl.gallafen.train.decoder;

import java.io.InputStream;
import java.util.function.Consumer;

import nl.gallafen.train.control.ResponseQueue;
import nl.gallafen.train.control.StreamReader;

/**
 * Reads the replies of a Z21: a little-endian length that counts itself, the two-byte header and
 * the data. X-Bus replies carry their XPressNet message, checksum included, after the header.
 */
public final class Z21ResponseQueue extends StreamReader implements ResponseQueue
{
    public Z21ResponseQueue( InputStream stream )
    {
        super( stream );
    }

    @Override
    public void read( Consumer consumer )
    {
        int length = readUnsignedShortLE();
        byte[] data = new byte[length - 2];
        readFully( data, 0, data.length );
        consumer.accept( XpressNetMessage.parse( data, 0, data.length, 2 ) );
    }
}
