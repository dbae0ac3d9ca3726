/*
 * Drives request and response traffic with the command station over a threaded reader. create
 * picks the binary or the delimited reader and writer pair. start must run first: it sends a
 * handshake command and waits for a network reply from address 0. After that, the request methods
 * send a packet and poll the shared queue until a matching ack arrives. Other messages that arrive
 * in the meantime are put back on the queue for the listener.
 */
package nl.gallafen.train.xpressnet;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.bytes.BlockProcessor;

public final class ZimoConnection extends ThreadedReader
{
    private static final Logger LOGGER = Logger.getLogger( ZimoConnection.class.getName() );

    public static ZimoConnection create(
            DeviceIo connection, IoErrorListener errors, BlockProcessor listener, boolean useNetwork )
    {
        final AbstractMessageWriter writer;
        final AbstractMessageReader reader;
        // The network flag selects the length-prefixed binary framing; otherwise the delimited
        // framing is used on the same device streams.
        if ( useNetwork ) {
            writer = new BinaryMessageWriter( connection.getOutput() );
            reader = new BinaryMessageReader( connection.getInput() );
        }
        else {
            writer = new DelimitedMessageWriter( connection.getOutput() );
            reader = new DelimitedMessageReader( connection.getInput() );
        }
        return new ZimoConnection( connection, errors, writer, reader, listener );
    }

    private final AbstractMessageWriter writer;
    private final int timeoutMillis = 500;
    /**
     * This value is the command word for the handshake and for every message built by the send and
     * request helpers below.
     */
    private final int deviceAddress = 44990;
    
    private ZimoConnection(
            DeviceIo connection,
            IoErrorListener el,
            AbstractMessageWriter writer,
            AbstractMessageReader reader,
            BlockProcessor messages )
    {
        super( "Zimo MX10", connection, el, messages, writer, reader );
        this.writer = writer;
    }

    /**
     * Opens the connection and waits for the first reply.
     * The connection is established if a message from the network source
     * with address 0 arrives.
     */
    @SuppressWarnings("fallthrough")
    @Override
    public void start()
    {
        // The reader must already be running, because the handshake below polls its queue.
        super.start();
        boolean opened = false;
        switch ( 0 ) { default:
            opened = eventLoop();
        }
        if ( !opened ) {
            // This throws the checked IOException without declaring it.
            rethrow( new IOException( "Could not open connection" ));
        }
    }

    /**
     * Makes up to 3 attempts with a 1000 ms window each, so about 3 seconds in all. A message that
     * does not match is dropped, not re-queued.
     */
    private boolean eventLoop()
    {
        final int attempts = 3, maxwait = 1000;
        for ( int attempt = 0; attempt < attempts; attempt++ ) {
            writer.writeCommand( deviceAddress );

            long now = System.currentTimeMillis();
            final long endTime = now + maxwait;
            while ( now < endTime ) {
                // poll is given the absolute deadline, not a duration.
                ZimoMessage msg = (ZimoMessage) poll( endTime );
                if ( msg != null ) {
                    if ( msg.getSource() == Source.NETWORK && msg.getAddress() == 0 ) {
                        // The handshake reply is put back on the queue so the listener still
                        // receives it.
                        enqueue( msg );
                        return true;
                    }
                }
                now = System.currentTimeMillis();
            }
        }
        return false;
    }

    public final void send( Source src, int adr, ZimoMessageType mt, int... data )
    {
        // Data words are encoded by ZimoMessage.create, which takes the first value as a
        // little-endian 16-bit word and each later value as one byte.
        send( ZimoMessage.create( src, adr, mt, deviceAddress, data ) );
    }

    public final ZimoMessage request( Source src, int adr, ZimoMessageType mt, int... data )
    {
        return request( ZimoMessage.create( src, adr, mt, deviceAddress, data ) );
    }

    public final ZimoMessage request( ZimoMessage packet )
    {
        return requestWithTimeout( packet, timeoutMillis );
    }

    public final boolean sendAcked( Source src, int adr, ZimoMessageType mt, int... data )
    {
        return requestAcked( ZimoMessage.create( src, adr, mt, deviceAddress, data ) );
    }

    public final boolean sendText( Source src, int adr, ZimoMessageType mt, String text, int... data )
    {
        return requestAcked( ZimoMessage.createWithText( src, adr, mt, deviceAddress, text, data ) );
    }

    /**
     * Any reply counts as success, since isReplyTo already requires an ack type; null means the
     * total timeout expired.
     */
    public final boolean requestAcked( ZimoMessage packet )
    {
        final ZimoMessage response = requestWithTimeout( packet, timeoutMillis );
        return response != null;
    }

    /**
     * Sends the specified message and returns the reply.
     * The request is resent each time no message arrives within the timeout.
     *
     * If some other message (with different address or source, or not an ack) arrives,
     * that message is dispatched and fetching continues.<br>
     * <strong>Note:</strong> This means that this method blocks.
     * 
     * Returns null if no reply arrived before the total timeout.
     */
    public final synchronized ZimoMessage requestWithTimeout( ZimoMessage packet, int timeout )
    {
        send( packet );

        final long startTime = System.currentTimeMillis();
        // The total wait is the larger of the inherited responseTimeout and twice the per-try
        // timeout. With 500 ms it is at least 1000 ms, which allows about two sends.
        final long endTime = startTime + Math.max( responseTimeout, timeout << 1 );

        long now = startTime;
        while ( true ) {
            // Each poll waits until timeout milliseconds after the last send or check.
            ZimoMessage msg = (ZimoMessage) poll( now + timeout );
            if ( msg == null ) {
                if ( ( now = System.currentTimeMillis() ) >= endTime ) {
                    LOGGER.warning( "Total timeout (null or nack) on request " + packet );
                    return null;
                }
                // A resend happens only after a silent interval, never after an unrelated message.
                send( packet ); // resend
                now = System.currentTimeMillis();
            }
            else {
                // The match uses source, address and an ack type only. Any ack from the same
                // source and address is taken as the reply, whatever its command.
                if ( msg.isReplyTo( packet ) ) {
                    return msg;
                }
                // Unrelated messages are returned to the queue for normal dispatch. Because the
                // method is synchronized, only one request waits at a time.
                enqueue( msg );
                if ( LOGGER.isLoggable( Level.FINE ) ) {
                    LOGGER.fine( "Intermediate event before response "+msg );
                }
                now = System.currentTimeMillis();
                if ( now >= endTime ) {
                    LOGGER.warning( "Total timeout (event) for request "+packet );
                    return null;
                }
            }
        }
    }

    // throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
    {
        // The cast is unchecked at runtime, so checked exceptions pass through without a throws
        // clause.
        throw (T) thrown;
    }
}
