package nl.gallafen.train.protocol;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionBase;
import nl.gallafen.train.control.QueueSettings;
import nl.gallafen.train.control.xpressnet.XpressNetMessage;
import nl.gallafen.train.export.ExportSink;

/**
 * Connection to a ZIMO command station. Each message goes on the wire as one length byte
 * followed by that many message bytes, laid out as {@link XpressNetMessage} says. A request gets
 * the next sequence number and waits for the answer with the same number; every other message
 * the command station sends is an event and goes to the event sink at once.
 */
final class Communicator extends ConnectionBase
{
	private static final Logger log = Logger.getLogger( Communicator.class.getName() );

	private final Connection connection;

	private final QueueSettings settings;

	/**
	 * The error that ended the reading of the input; every later request fails with it.
	 */
	private final AtomicReference<IOException> failure;

	private int sequence;

	/**
	 * @param connection the connection to the command station
	 * @param settings   gives the time to wait for an answer
	 * @param events     receives the events of the command station
	 */
	Communicator( final Connection connection, final QueueSettings settings, final ExportSink events )
	{
		this( connection, settings, events, new AtomicReference<>() );
	}

	private Communicator( final Connection connection, final QueueSettings settings, final ExportSink events, final AtomicReference<IOException> failure )
	{
		super( "MX1", connection, failure::set, events,
				consumer -> readMessage( connection.getInputStream(), consumer, events ) );
		this.connection = connection;
		this.settings = settings;
		this.failure = failure;
	}

	/**
	 * Answers are queued for the waiting request; events go to the event sink at once.
	 */
	private static void readMessage( final InputStream input, final java.util.function.Consumer consumer, final ExportSink events )
	{
		try
		{
			final int length = input.read();
			if ( length < 0 )
				throw new EOFException( "Connection closed" );
			final byte[] data = new byte[length];
			int read = 0;
			while ( read < length )
			{
				final int n = input.read( data, read, length - read );
				if ( n < 0 )
					throw new EOFException( "Connection closed" );
				read += n;
			}
			final XpressNetMessage message = new XpressNetMessage( data );
			if ( message.isReply() )
				consumer.accept( message );
			else
				events.export( message );
		}
		catch ( final IOException ex )
		{
			throw new UncheckedIOException( ex );
		}
	}

	/**
	 * Sends the request and waits for its answer as long as the settings say.
	 *
	 * @return the answer, or <code>null</code> when none came in time
	 */
	public XpressNetMessage request( final XpressNetMessage request ) throws IOException
	{
		return requestWithTimeout( request, settings.getTimeout() );
	}

	/**
	 * Sends the request and waits for its answer at most the given time.
	 *
	 * @param timeout the time to wait in milliseconds
	 * @return the answer, or <code>null</code> when none came in time
	 */
	public synchronized XpressNetMessage requestWithTimeout( final XpressNetMessage request, final int timeout ) throws IOException
	{
		final XpressNetMessage out = request.withSequence( nextSequence() );
		writeFrame( out );
		final long deadline = System.currentTimeMillis() + timeout;
		for ( ;; )
		{
			final XpressNetMessage reply = readUntil( deadline );
			if ( reply == null )
				break;
			if ( reply.getSequence() == out.getSequence() )
				return reply;
			if ( log.isLoggable( Level.FINE ) )
				log.fine( "Answer out of sequence: " + reply );
		}
		log.warning( "No answer to " + out );
		return null;
	}

	/**
	 * Tells the command station the event was received.
	 */
	public void acknowledge( final XpressNetMessage event ) throws IOException
	{
		writeFrame( event.toAcknowledge() );
	}

	private synchronized int nextSequence()
	{
		sequence = ( sequence + 1 ) & 0xFF;
		return sequence;
	}

	private void writeFrame( final XpressNetMessage message ) throws IOException
	{
		final IOException error = failure.get();
		if ( error != null )
			throw error;
		final OutputStream output = connection.getOutputStream();
		synchronized ( output )
		{
			output.write( message.length() );
			message.writeTo( output );
			output.flush();
		}
	}
}
