package nl.gallafen.train.can;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import nl.gallafen.io.ThreadedBufferedInput;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * Writes P50 commands: single command bytes and byte pairs, and reads the two-byte words that
 * answer a request byte. After each command it waits the given delay, so the interface has time
 * to carry it out.
 */
final class P50Connection
{
	private static Logger logger = Logger.getLogger( P50Connection.class.getName() );

	private static final long READ_TIMEOUT = 2000;

	private final OutputStream output;
	private final ThreadedBufferedInput input;
	private final ConnectionListener sink;
	private final int delay;

	P50Connection( Connection connection, ConnectionListener sink, int delay )
	{
		this.output = connection.getOutputStream();
		this.input = connection.getInputStream();
		this.sink = sink;
		this.delay = delay;
	}

	synchronized void sendByte( int value ) throws IOException
	{
		output.write( value );
		output.flush();
		pause();
	}

	synchronized void sendBytes( int first, int second ) throws IOException
	{
		output.write( first );
		output.write( second );
		output.flush();
		pause();
	}

	/**
	 * Sends the low byte of the word first, then the high byte.
	 */
	synchronized void sendWord( int word ) throws IOException
	{
		sendBytes( word & 0xFF, ( word >>> Byte.SIZE ) & 0xFF );
	}

	/**
	 * Sends the request byte and returns the word that answers it, high byte first.
	 */
	synchronized int requestWord( int header ) throws IOException
	{
		sendByte( header );
		if( input.waitForBytes( READ_TIMEOUT, 2 ) < 2 ) {
			throw new IOException( "No answer to request " + Integer.toHexString( header ) );
		}
		return ( read() << Byte.SIZE ) | read();
	}

	/**
	 * Sends the request byte and reads the answering words, high byte first, into the values.
	 * Returns the number of words read before the answer stopped.
	 */
	synchronized int requestWords( int header, int[] values ) throws IOException
	{
		sendByte( header );
		int count = 0;
		while( count < values.length && input.waitForBytes( READ_TIMEOUT, 2 ) >= 2 )
		{
			values[ count ] = ( read() << Byte.SIZE ) | read();
			count++;
		}
		if( count < values.length ) {
			logger.warning( "Read " + count + " of " + values.length + " words" );
		}
		return count;
	}

	/**
	 * Closes both streams; a failure is passed to the listener.
	 */
	void close()
	{
		try {
			output.close();
		} catch( IOException ex ) {
			sink.onError( ex );
		}
		try {
			input.close();
		} catch( IOException ex ) {
			sink.onError( ex );
		}
	}

	private int read() throws IOException
	{
		int value = input.read();
		if( value < 0 ) {
			throw new EOFException( "Connection closed" );
		}
		return value;
	}

	private void pause()
	{
		if( delay > 0 )
		{
			try {
				Thread.sleep( delay );
			} catch( InterruptedException ex ) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
