package nl.gallafen.train.decoder;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.control.ResponseQueue;
import nl.gallafen.train.control.StreamReader;

/**
 * Reads the XPressNet replies of a station: a header byte whose low nibble counts the data bytes,
 * the data bytes, and an exclusive-or checksum over all of them. A reply with a wrong checksum is
 * dropped.
 */
public final class DefaultResponseQueue extends StreamReader implements ResponseQueue
{
    private static final Logger LOG = Logger.getLogger( DefaultResponseQueue.class.getName() );

    public DefaultResponseQueue( InputStream stream )
    {
        super( stream );
    }

    @Override
    public void read( Consumer consumer )
    {
        int header = readByte();
        int length = 2 + ( header & 0x0F );
        byte[] data = new byte[length];
        data[0] = (byte) header;
        readFully( data, 1, length - 1 );
        if( Checksum.xorChecksum( data, 0, length - 1 ) != data[length - 1] )
        {
            LOG.warning( "Checksum error in reply" );
            return;
        }
        consumer.accept( XpressNetMessage.parseDefault( data, 0, length ) );
    }
}
