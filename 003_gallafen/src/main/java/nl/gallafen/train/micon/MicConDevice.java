/*
 * Base session for the devices, layering request and response on a RequestSender. Opening starts
 * the sender thread and then asks for the version; this order matters because requests need the
 * reader running. Closing stops the sender. Frames that are not the reply to a pending request
 * reach the subclass through handleEvent. Version info is checked against the expected device type
 * and stored in a volatile field that supports reads.
 */
package nl.gallafen.train.micon;

import java.io.IOException;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.app.Version;
import nl.gallafen.train.accessory.BufferedSession;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.b.manager.Command;
import nl.gallafen.train.b.manager.Message;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Decoder;

public abstract class MicConDevice extends BufferedSession
{
	private static final Logger log = Logger.getLogger( MicConDevice.class.getName() );

	private final RequestSender requester;
	private final DeviceType deviceType;

	private volatile Version version;

	protected MicConDevice( DeviceIo deviceIo, Session2 connection, int timeout, DeviceType deviceType )
	{
		super( connection, 16384, 2048 );
		this.deviceType = deviceType;
		// The event handler casts each frame to Message and passes it to the subclass.
		this.requester = new RequestSender( deviceIo, connection.getErrorListener(), ( event ) -> handleEvent( ( Message )event ), timeout );
	}

	public final Version getVersion()
	{
		return version;
	}

	public boolean supports( int release, int revision )
	{
		Version myVersion = getVersion();
		// False until a version has been read, so version-dependent features stay off when the
		// info request failed.
		return myVersion != null ? myVersion.isAtLeast( release, revision ) : false;
	}

	@Override protected void onOpen()
	{
		requester.start();
		readVersion();
	}

	@Override protected void onClose()
	{
		requester.stop();
	}

	protected final Message request( Command command )
	{
		return exchange( Message.of( command ) );
	}

	protected final Message requestWithArgs( Command command, int... args )
	{
		return exchange( Message.of( command, args ) );
	}

	protected final boolean sendAndCheck( Command command, int... args )
	{
		Message result = exchange( Message.of( command, args ) );
		// Any non-null reply counts as success; RequestSender yields null only after its total
		// timeout.
		return result != null;
	}

	protected final Message exchange( Message msg )
	{
		return requester.request( msg );
	}

	protected final void readVersion()
	{
		Message response = request( Command.INFO );
		if( response != null )
		{
			handleVersionInfo( response );
		}
		else
		{
			onVersionMissing();
		}
	}

	@SneakyThrows
	protected final void handleVersionInfo( Message event )
	{
		if( !event.getCommand().isInfo() ) 
		{
			log.warning( "Illegal version info response" );
			return;
		}
		int dataSize = event.getPayloadLength();
		if( dataSize < 3 ) 
		{
			log.warning( "Version info response too short " + dataSize );
			return;
		}

		int deviceNum = event.getValueAt( 0 );
		if( deviceNum != deviceType.getOrdinal() )
		{
			// Thrown unchecked through SneakyThrows; for S88MASTER the first payload byte must be
			// 6.
			throw new IOException( "Incorrect device type " + deviceNum );
		}
		int release = event.getValueAt( 1 );
		int revision = event.getValueAt( 2 );
		// E.g. payload 6, 2, 1 yields release 2, revision 1 and build -1, because no fourth byte
		// exists.
		int build = dataSize > 3 ? event.getValueAt( 3 ) : -1;
		Version newVersion = Version.of( release, revision, build );
		version = newVersion;

		setDescription( newVersion.formatWith( "" ) );
	}

	protected abstract void handleEvent( Message event );

	// Prevent sending of standard iTrain messages
	@Override public final void decoderChanged( Decoder decoder ) {}
	@Override public final void accessoryChanged( Accessory accessory ) {}

	@Override protected boolean sendSpeed( LocoAddress address, int index ) 
	{
		// Prevent sending of standard iTrain messages
		return false;
	}

	@Override protected boolean sendFrame( Frame2 frame, int length, int cti ) 
	{
		// Prevent incoming messages
		return false;
	}

}
