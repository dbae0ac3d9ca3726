/*
 * Runs the reader thread for the device and offers a blocking request. The request sends a message
 * and waits for its matching reply, resending after a silent or rejected wait.
 */
package nl.gallafen.train.micon;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.b.manager.Message;
import nl.gallafen.train.bytes.BlockProcessor;

public final class RequestSender extends ThreadedReader
{
	private static final Logger log = Logger.getLogger( RequestSender.class.getName() );

	private final int timeout;

	public RequestSender( DeviceIo io, IoErrorListener errorListener, BlockProcessor eventHandler, int timeout )
	{
		super( "\u00b5CON", io, errorListener, eventHandler, new EventReader( io.getInput() ) );
		this.timeout = timeout;
	}

	public final synchronized Message request( Message msg )
	{
		send( msg );

		// The whole exchange may take four per-reply timeouts; with 250 ms that is a 1000 ms
		// deadline.
		long totalTimeout = System.currentTimeMillis() + ( timeout << 2 );
		while( true )
		{
			long responseTimeout = System.currentTimeMillis() + timeout;
			Message response = ( Message )poll( responseTimeout );		
			if( response != null && !response.isErrorReply() ) 
			{
				if( response.isReplyTo( msg ) ) return response;
				// Unrelated frames go back into the queue for event handling and do not cause a
				// resend.
				enqueue( response );
				if( log.isLoggable( Level.FINE ) )
				{
					log.fine( "Intermediate event before response " + response );
				}
				if( System.currentTimeMillis() >= totalTimeout )
				{
					log.warning( "Total timeout (event) for request " + msg );
					return null;
				}
			}
			else
			{
				if( System.currentTimeMillis() >= totalTimeout )
				{
					log.warning( "Total timeout (null or nack) on request " + msg );
					return null;
				}
				// A timeout and an error reply both trigger a resend until the total deadline
				// passes.
				send( msg );
			}
		}
	}

}
