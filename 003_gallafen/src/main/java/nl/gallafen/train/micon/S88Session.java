/*
 * Session for the S88 master device that keeps feedback states in step with it. When ready, it
 * syncs the module configuration, turns event listening on and fetches all feedbacks; stopping
 * turns listening off. Events carry changed ports plus a counter, and a gap in the counter
 * triggers a full refresh. All requests use a 250 ms reply timeout.
 */
package nl.gallafen.train.micon;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.b.manager.Command;
import nl.gallafen.train.b.manager.Message;
import nl.gallafen.train.control.s88.ModuleConfig;
import nl.gallafen.util.Codecs;

public final class S88Session extends MicConDevice
{
	private static final Logger log = Logger.getLogger( S88Session.class.getName() );

	private final ModuleConfig masterConfig;
	private volatile int feedbackCounter;

	public S88Session( DeviceIo deviceIo, S88ListenerFactory connection )
	{
		super( deviceIo, connection, 250, DeviceType.S88MASTER );
		this.masterConfig = connection.getConfig();
		// -1 means no feedback event counter has been seen yet, so the first event is never
		// checked.
		this.feedbackCounter = -1;
	}

	@Override
	protected void onReady()
	{
		syncConfig();
		setListening( true );
		requestFeedbacks();
	}

	@Override
	public void onStop()
	{
		setListening( false );
		super.onStop();
	}

	private void setListening( boolean listen )
	{
		int mode = 0;
		// Mode 0 stops listening; listening uses mode 2 from version 2.0 and mode 1 before that or
		// when no version is known.
		if( listen ) mode = supports( 2, 0 ) ? 2 : 1;
		if( sendAndCheck( Command.LISTEN, mode ) )
		{
			if( listen )
			{
				log.config( "Start listening for S88 events" );
			}
			else
			{
				log.config( "Stop listening for S88 events" );
			}
		}
	}

	private void syncConfig()
	{
		ModuleConfig config = masterConfig;
		// An unset local config defers to the master's own config when the master reports one that
		// is set; otherwise the local config is written.
		if( config.isUnset() )
		{
			Message result = exchange( Message.of( Command.GET_CONFIG_MASTER ) );
			if( result != null )
			{
				ModuleConfig resultConfig = parseConfig( result );
				if( resultConfig != null && !resultConfig.isUnset() )
				{
					if( log.isLoggable( Level.CONFIG ) )
					{
						log.config( "Use config in S88-Master: " + resultConfig );
					}
					return;
				}
			}
		}
		setModules( config );
	}

	private void setModules( ModuleConfig config )
	{
		// Nothing is sent when the config is unset, e.g. when both the local and the master
		// configs are unset.
		if( config.isUnset() ) return;
		int moduleI = config.getModule( 0 );
		int moduleII = config.getModule( 1 );
		int moduleIII = config.getModule( 2 );
		// Two fixed marker bytes, the three module values and five zero bytes make up the
		// arguments.
		if( sendAndCheck( Command.SET_CONFIG_MASTER, 0xAA, 0x55, moduleI, moduleII, moduleIII, 0, 0, 0, 0, 0 ) )
		{
			if( log.isLoggable( Level.CONFIG ) )
			{
				log.config( "Set S88 modules: I=" + moduleI + ", II=" + moduleII + ", III=" + moduleIII );
			}
		}
	}

	public void requestFeedbacks()
	{
		Message result = request( Command.GET_FEEDBACKS );
		if( result != null ) handleFeedbacks( result );
	}

	@Override
	protected void handleEvent( Message event )
	{
		switch( event.getCommand() )
		{
			case EVENT_FEEDBACKS: 
				handleEventFeedbacks( event ); 
				break;
			case GET_FEEDBACKS: 
				handleFeedbacks( event ); 
				break;
			case GET_CONFIG_MASTER:
				// The parsed config is only logged here; it is not stored.
				parseConfig( event ); 
				break;
			default: 
				log.fine( "Unknow event: " + event );
		}
	}

	private static ModuleConfig parseConfig( Message event )
	{
		if( event.getPayloadLength() < 3 )
		{
			log.warning( "Response on GetConfig too small" );
			return null;
		}
		int moduleI = event.getValueAt( 0 );
		int moduleII = event.getValueAt( 1 );
		int moduleIII = event.getValueAt( 2 );
		if( log.isLoggable( Level.CONFIG ) )
		{
			log.config( "Get S88 modules: I=" + moduleI + ", II=" + moduleII + ", III=" + moduleIII );
		}
		return ModuleConfig.of( moduleI, moduleII, moduleIII );
	}

	private void handleEventFeedbacks( Message event )
	{
		final int size = event.length();
		if( size < 3 )
		{
			if( log.isLoggable( Level.WARNING ) ) log.warning( "Feedback message too short " + event );
			return;
		}

		// Records start after the header, and a counter byte may follow them.
		int index = parseFeedbackRecords( event, event.getHeaderSize() );

		// Check the feedback counter
		if( index < size )
		{
			int counterValue = event.byteAt( index ); 
			checkFeedbackCounter( counterValue );
		}
	}

	private int parseFeedbackRecords( Message event, int index )
	{
		final int size = event.length();
		int feedbackCount = event.byteAt( index++ );
		// Each record is module, port and value; a count that runs past the end returns size,
		// which skips the counter check.
		int newIndex = index + feedbackCount * 3;
		if( newIndex > size )
		{
			if( log.isLoggable( Level.WARNING ) ) 
			{
				log.warning( "Illegal record count (" + feedbackCount + ") in feedback event " + event );
			}
			return size;
		}

		for( int i = 0; i < feedbackCount; i++ )
		{
			int moduleId = event.byteAt( index++ );
			int ioPort = event.byteAt( index++ );
			int value = event.byteAt( index++ );
			if( moduleId > 0 ) 
			{
				// Modules hold 16 ports numbered from 1, e.g. module 2 port 3 gives index 18;
				// module 0 is skipped.
				int portIndex = ( ( moduleId - 1 ) << 4 ) + ( ioPort - 1 );
				setFeedback( portIndex, value );
				if( log.isLoggable( Level.FINER ) )
				{
					log.finer( "Feedback module=" + moduleId + ", port=" + ioPort + ", status=" + value );
				}
			}
		}

		return index;
	}
	
	private void checkFeedbackCounter( int counterValue )
	{
		int oldCounter = feedbackCounter;
		feedbackCounter = counterValue;
		if( oldCounter >= 0 )
		{
			// The counter wraps at 256, so after 255 the next expected value is 0.
			int newIndex = ( oldCounter + 1 ) % 256;
			if( newIndex != counterValue )
			{
				if( log.isLoggable( Level.CONFIG ) )
				{
					log.config( "Expected " + newIndex + " for feedback event counter, but actual was " + counterValue );
				}
				// Ask for complete feedbacks because we may have missed an event		
				try { requestFeedbacks(); } 
				catch( Exception exc )
				{
					// The request may throw an undeclared IOException
					if( !( exc instanceof IOException ) ) throw exc;
					onError( ( IOException )exc );
				}
			}
		}
	}
	
	private void handleFeedbacks( Message event )
	{
		if( event.length() < 3 ) 
		{
			if( log.isLoggable( Level.WARNING ) )
			{
				log.warning( "Feedbacks message too short " + event );
			}
			return;
		}

		int index = event.getHeaderSize();
		final int feedbackCount = event.byteAt( index++ );
		// Same bounds check as in parseFeedbackRecords, but an overflow here drops the whole
		// message.
		int newIndex = index + feedbackCount * 3;
		if( newIndex > event.length() )
		{
			if( log.isLoggable( Level.WARNING ) ) 
			{
				log.warning( "Illegal record count (" + feedbackCount + ") in feedbacks " + event );
			}
			return;
		}

		for( int i = 0; i < feedbackCount; i++ )
		{
			int moduleId = event.byteAt( index++ );
			int valueHi = event.byteAt( index++ );
			int valueLo = event.byteAt( index++ );

			if( moduleId > 0 ) 
			{
				int portId = ( moduleId - 1 ) << 4;
				// Records carry a 16-bit state per module, high byte first; e.g. module 1 with
				// 0x80 and 0x01 sets value 0x8001 for ports 0 to 15.
				final int value = ( valueHi << 8 ) | valueLo;
				setFeedbackBits( portId, 16, value );
				if( log.isLoggable( Level.FINER ) )
				{
					log.finer( Codecs.toBinaryWithPrefix( value, 16, "Feedback (" + moduleId + ") : " ) );
				}
			}
		}
	}

}
