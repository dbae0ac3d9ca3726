package nl.gallafen.train.control3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Connection;
import nl.gallafen.util.xml.XmlNode;

/**
 * The connection to the station: each message is one line of XML text in ISO-8859-1. A reader
 * thread reads the messages; a Response answers the request that waits for it, all others go to
 * the handler.
 */
public final class Client {

	private static final Logger logger = Logger.getLogger( Client.class.getName() );

	private static final int TIMEOUT = 2000;

	private static final Charset CHARSET = StandardCharsets.ISO_8859_1;

	private final Connection connection;
	private final IoErrorCallback errorHandler;
	private final Consumer<Message> handler;
	private final BlockingQueue<Message> replies = new LinkedBlockingQueue<>();
	private volatile boolean closed = true;
	private Thread thread;

	public Client( final Connection connection, final IoErrorCallback errorHandler, final Consumer<Message> handler ) {
		this.connection = connection;
		this.errorHandler = errorHandler;
		this.handler = handler;
	}

	public synchronized void start() {
		if ( thread == null ) {
			closed = false;
			thread = new Thread( this::readInput, "Station reader" );
			thread.setDaemon( true );
			thread.start();
		}
	}

	public synchronized void stop() {
		closed = true;
		if ( thread != null ) {
			thread.interrupt();
			thread = null;
		}
		replies.clear();
	}

	private void readInput() {
		final BufferedReader reader = new BufferedReader(
				new InputStreamReader( connection.getInputStream(), CHARSET ) );
		try {
			String line = reader.readLine();
			while ( !closed && ( line != null ) ) {
				if ( !line.trim().isEmpty() )
					received( Message.parse( line ) );
				line = reader.readLine();
			}
		} catch ( final IOException e ) {
			if ( !closed ) {
				logger.warning( "Station input failed: " + e );
				errorHandler.onIoError( e );
			}
		}
	}

	private void received( final Message message ) {
		final XmlNode root = message.getRoot();
		if ( ( root != null ) && "Response".equals( root.getName() ) )
			replies.add( message );
		else
			handler.accept( message );
	}

	/**
	 * Sends the message and waits for the reply.
	 *
	 * @return the reply, null when none came in time or the message could not be sent
	 */
	public synchronized Reply request( final Message message ) {
		replies.clear();
		try {
			final OutputStream output = connection.getOutputStream();
			output.write( ( message.getText() + "\n" ).getBytes( CHARSET ) );
			output.flush();
		} catch ( final IOException e ) {
			errorHandler.onIoError( e );
			return null;
		}
		try {
			final Message reply = replies.poll( TIMEOUT, TimeUnit.MILLISECONDS );
			return reply != null ? new Reply( reply ) : null;
		} catch ( final InterruptedException e ) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
