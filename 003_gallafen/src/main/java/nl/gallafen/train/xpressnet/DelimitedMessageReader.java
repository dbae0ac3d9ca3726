package nl.gallafen.train.xpressnet;

import static nl.gallafen.train.xpressnet.Delimiters.END_DELIMITER;
import static nl.gallafen.train.xpressnet.Delimiters.START_DELIMITER;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Logger;

public final class DelimitedMessageReader extends AbstractMessageReader
{
    private static final Logger LOG = Logger.getLogger( DelimitedMessageReader.class.getName() );

    protected DelimitedMessageReader( InputStream in )
    {
        super( in );
    }

    /**
     * Searches the stream for the next message.
     * Data received before the start delimiters is ignored.
     * Returns after one message is read, passing it to the consumer
     * if its end delimiters are acceptable.
     */
    @Override
    public void read( Consumer consumer )
    {
        // find start
        while ( true ) {
            if ( readUnsignedByte() != START_DELIMITER ) {
                if ( available() == 0 ) {
                    LOG.warning( "End reached before finding start.");
                    return;
                }
                continue;
            }
            if ( readUnsignedByte() == END_DELIMITER ) {
                break;
            }
        }

        // read message
        final ZimoMessage msg = readMessage( readUnsignedByte() );
        // skip the byte following the message data
        readUnsignedByte();

        // A message that lacks one end delimiter byte is still accepted, with a warning.

        boolean message = false;
        int first = readUnsignedByte();
        int second = readUnsignedByte();
        if ( second == END_DELIMITER ) {
            message = readUnsignedByte() == START_DELIMITER;
            if ( !message ) {
                LOG.warning( "No second end delimiter in message "+msg);
            }
        }
        else if ( second == START_DELIMITER && first == END_DELIMITER ) {
            LOG.warning( "Message is one byte too short "+msg);
            message = true;
        }
        else {
            LOG.warning( "No first end delimiter in message "+msg);
        }

        if ( message ) {
            consumer.accept( msg );
        }
    }
}
