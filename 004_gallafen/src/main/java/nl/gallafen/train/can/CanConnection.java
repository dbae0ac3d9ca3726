/*
 * Exchanges CAN frames over a connection. sendAndWait writes a request and reads until a frame
 * with a matching header arrives, resending the request on timeout; every other frame read
 * meanwhile goes to processMessage. collectResponses handles answers that span several frames by
 * reading filter matches until the filter reports done. The synchronized methods share this
 * object's reentrant monitor, so collectResponses can call sendAndWait and readMatching while
 * holding it, and only one exchange runs at a time.
 */
package nl.gallafen.train.can;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.ListFactory;
import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * Sends CAN requests and waits for the matching responses; other messages read in the meantime
 * are processed as intermediate events.
 */
public abstract class CanConnection extends AsyncProtocol
{
	private static Logger	logger	= Logger.getLogger( CanConnection.class.getName() );

	/**
	 * BIND_TIMEOUT is also the minimum total wait of sendAndWait and the total wait of
	 * readMatching.
	 */
	private static final int BIND_TIMEOUT = 2000;
	private static final int VERIFY_TIMEOUT = 1000;
	private static final int DEFAULT_TIMEOUT = 400;
	private final CanMessageReader	reader;

	public CanConnection( Connection connection, ConnectionListener sink )
	{
		super( "Marklin CAN", connection, sink );
		this.reader = new CanMessageReader( connection.getInputStream() );
	}

	protected synchronized Cs2Message readMessage2() throws IOException
	{
		return reader.readCanMessage();
	}

	/**
	 * A message of 13 bytes is a whole CAN frame; null is never one.
	 */
	protected boolean isEndMarker( Cs2Message message )
	{
		return message != null && message.length() == 13;
	}

	/**
	 * Sends a command built from the given code, without waiting for a response.
	 */
	public void sendCode( int code ) throws IOException
	{
		writeMessage( Cs2Message.ofInt( code ) );
	}

	/**
	 * Sends a command without waiting for a response.
	 */
	public void send( Cs2Message command ) throws IOException
	{
		writeMessage( command );
	}

	public synchronized Cs2Message sendAndWait( Cs2Message request ) throws IOException
	{
		writeMessage( request );
		// A request that is itself a reply expects no answer, so null comes back right after
		// writing it, and trySend then reports false.
		if( request.isReply() ) {
			return null;
		}

		int timeout = timeoutFor( request );
		// Example: a default request waits 400 ms per attempt and 2000 ms in all, a BIND request
		// 2000 and 4000 ms, and a VERIFY request 1000 and 2000 ms.
		long totalTimeout = Math.max( 2 * timeout, BIND_TIMEOUT );
		long time0 = System.currentTimeMillis();
		long lastSend = time0;

		// The read takes an absolute deadline. A null result (nothing read) fails isReply, and the
		// loop checks the clocks again.
		Cs2Message response = (Cs2Message)readWithTimeout( time0 + timeout );
		while( !isReply( response, request ) ) {
			long now = System.currentTimeMillis();
			if( now > time0 + totalTimeout ) {
				logger.warning( "Total timeout on request: "  + request );
				return null;
			}
			// After each timeout without a reply the request is written again, so a default
			// request goes out about five times before the total timeout.
			if( now > lastSend + timeout ) {
				if( logger.isLoggable( Level.WARNING ) ) {
					logger.warning( "Resending request: " + request );
				}
				writeMessage( request );
				lastSend = System.currentTimeMillis();
			}
			response = (Cs2Message)readWithTimeout( lastSend + timeout );
		}
		return response;
	}

	private int timeoutFor( Cs2Message command )
	{
		switch( command.getCommand() ) {
		case BIND: return BIND_TIMEOUT;
		case VERIFY: return VERIFY_TIMEOUT;
		}
		return DEFAULT_TIMEOUT;
	}

	private boolean isReply( Cs2Message response, Cs2Message request )
	{
		if( response != null )
		{
			// Only the header is compared. A frame with any other header counts as an unrelated
			// event and is processed before reading on.
			if( response.matchesHeader( request ) ) {
				return true;
			}
			// handle intermediate events
			if( logger.isLoggable( Level.FINE ) ) {
				logger.fine( "Intermediate event: " + response );
			}
			processMessage( response );
		}
		return false;
	}

	public boolean trySend( Cs2Message request ) throws IOException
	{
		return sendAndWait( request ) != null;
	}

	public synchronized List collectResponses( Cs2Message request, ResponseFilter filter ) throws IOException
	{
		// An empty list comes back when the request gets no reply.
		List result = ListFactory.newList();

		// the first response is also passed through the filter
		Cs2Message first = sendAndWait( request );
		// The result is ignored. A first reply that the filter rejects is handed to
		// processMessage, yet it still starts the loop below.
		matchesFilter( first, filter );

		Cs2Message response = first;
		// Each response that is not final is collected if the filter wants it, and the final one
		// is collected after the loop. A null from readMatching ends the loop with whatever was
		// collected so far.
		while( response != null && !filter.isDone( response ) )
		{
			if( filter.shouldCollect( response ) ) {
				result.add( response );
			}
			response = readMatching( filter );
		}
		if( response != null && filter.shouldCollect( response ) ) {
			result.add( response );
		}
		return result;
	}

	/**
	 * Reads messages until one matches the filter; returns null after the total timeout.
	 */
	protected synchronized Cs2Message readMatching( ResponseFilter filter ) throws IOException
	{
		long time0 = System.currentTimeMillis();
		// Each read waits up to DEFAULT_TIMEOUT, and the whole search gives up once BIND_TIMEOUT
		// (2000 ms) has passed since the first read.
		Cs2Message response = (Cs2Message)readWithTimeout( time0 + DEFAULT_TIMEOUT );
		while( !matchesFilter( response, filter ) ) {
			long now = System.currentTimeMillis();
			if( now > time0 + BIND_TIMEOUT ) {
				logger.warning( "Total timeout on read batch response" );
				return null;
			}
			response = (Cs2Message)readWithTimeout( now + DEFAULT_TIMEOUT );
		}
		return response;
	}

	private boolean matchesFilter( Cs2Message response, ResponseFilter filter )
	{
		if( response != null )
		{
			if( filter.isMatch( response ) ) {
				return true;
			}
			// handle intermediate events
			if( logger.isLoggable( Level.FINE ) ) {
				logger.fine( "Intermediate event: " + response );
			}
			processMessage( response );
		}
		return false;
	}

	/**
	 * Parsing here means a full request/response exchange, and the result is null when no reply
	 * arrives in time.
	 */
	@Override
	public ByteMessage parse( ByteMessage result ) throws IOException
	{
		return sendAndWait( (Cs2Message)result );
	}

	@Override
	protected ByteMessage readMessage() throws IOException
	{
		return readMessage2();
	}

	@Override
	protected boolean hasData( ByteMessage m )
	{
		return isEndMarker( (Cs2Message)m );
	}
}
