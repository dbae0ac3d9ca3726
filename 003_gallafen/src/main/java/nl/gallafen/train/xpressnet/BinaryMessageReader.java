package nl.gallafen.train.xpressnet;

import java.io.InputStream;
import java.util.function.Consumer;

public final class BinaryMessageReader extends AbstractMessageReader
{
    public BinaryMessageReader( InputStream in )
    {
        super( in );
    }

    /**
     * Reads the next message from the TCP-stream and passes it to the consumer.
     */
    @Override
    public void read( Consumer consumer )
    {
        // read header: the message length, then two bytes that are skipped
        final int length = readUnsignedShortLE();
        skipBytes( 2 );

        // read message
        consumer.accept( readMessage( length ) );
    }
}
