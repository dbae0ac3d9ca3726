package nl.gallafen.train.accessory;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LockedQueue;

/**
 * Talks to a device: requests go out through a sink, the device's messages come in through a
 * reader. While a request waits for its reply, the messages read go to a reply queue; at any
 * other time they go to the consumer given to read.
 */
public abstract class ProtocolHandler
{
    private static final Logger LOG = Logger.getLogger( ProtocolHandler.class.getName() );

    /** How long one read waits for input, so a stop is seen in time (millis). */
    private static final long READ_WAIT = 1000L;

    /** How long a request waits for its reply (millis). */
    protected final int responseTimeout = 1000;

    private final String name;

    private final DeviceIo port;

    private final IoErrorListener errListener;

    private final MessageSink sink;

    private final StreamReader reader;

    private final BlockingQueue replies;

    /** The number of requests now waiting for a reply. */
    private final AtomicInteger waiting = new AtomicInteger();

    private volatile boolean stopped = true;


    protected ProtocolHandler( final String name, final DeviceIo port,
                               final IoErrorListener errListener,
                               final MessageSink sink,
                               final StreamReader reader )
    {
        this.name = name;
        this.port = port;
        this.errListener = errListener;
        this.sink = sink;
        this.reader = reader;
        replies = new LockedQueue();
    }


    public void start()
    {
        stopped = false;
        // Starts the input reader of the port.
        port.startInput();
        LOG.fine( name + " started" );
    }


    public void stop()
    {
        stopped = true;
        LOG.fine( name + " stopped" );
    }


    public final boolean isStopped()
    {
        return stopped;
    }


    /**
     * @return whether the message is passed on to the event handling; an empty message carries
     *         nothing to handle
     */
    protected boolean accepts( final ByteData msg )
    {
        return msg.length() > 0;
    }


    /**
     * Waits for input and reads the next message.
     *
     * @return the number of bytes that were available, 0 when none came in time, negative when
     *         the input is closed
     */
    protected final int read( final Consumer<ByteData> consumer ) throws IOException
    {
        final int available = port.read( READ_WAIT );
        if ( available > 0 )
        {
            reader.read( msg -> deliver( msg, consumer ) );
        }
        return available;
    }


    private void deliver( final ByteData msg, final Consumer<ByteData> consumer )
    {
        // A waiting request takes every message; it passes on those that do not answer it.
        if ( waiting.get() > 0 )
        {
            if ( !replies.offer( msg ) )
            {
                LOG.warning( "Could not queue reply: " + msg );
            }
        }
        else
        {
            consumer.accept( msg );
        }
    }


    protected final void handleError( final IOException error )
    {
        errListener.onIoError( error );
    }


    /**
     * Hands an error that a reader or writer of this handler ran into to the error listener.
     */
    public void onError( final IOException error )
    {
        handleError( error );
    }


    /**
     * Writes a message to the device; a write error goes to the error listener.
     */
    protected final void send( final ByteData msg )
    {
        try
        {
            sink.write( msg );
        }
        catch ( final IOException ex )
        {
            handleError( ex );
        }
    }


    /**
     * Writes the messages in list order; the sink may send them as one batch.
     */
    protected final void sendAll( final ImmutableList<? extends ByteData> messages )
    {
        try
        {
            sink.sendAll( messages );
        }
        catch ( final IOException ex )
        {
            handleError( ex );
        }
    }


    /**
     * Waits for the next message until the given time.
     *
     * @param deadline end of the wait, in {@link System#currentTimeMillis()} millis
     * @return the message, or null when none came in time
     */
    protected final ByteData poll( final long deadline )
    {
        waiting.incrementAndGet();
        try
        {
            final long wait = Math.max( 0L, deadline - System.currentTimeMillis() );
            return (ByteData) replies.poll( wait, TimeUnit.MILLISECONDS );
        }
        catch ( final InterruptedException e )
        {
            // The interrupt flag is set again; the wait ends without a message.
            Thread.currentThread().interrupt();
            return null;
        }
        finally
        {
            waiting.decrementAndGet();
        }
    }


    /**
     * Waits at most the given time for the next message.
     *
     * @param timeout the wait in millis
     * @return the message, or null when none came in time
     */
    protected final ByteData receive( final int timeout )
    {
        return poll( System.currentTimeMillis() + timeout );
    }


    /**
     * Takes the messages left in the reply queue, that came after their request stopped waiting.
     *
     * @return the latest of them, or null when there are none
     */
    protected final ByteData lastMessage()
    {
        ByteData last = null;
        for ( Object msg = replies.poll(); msg != null; msg = replies.poll() )
        {
            last = (ByteData) msg;
        }
        return last;
    }
}
