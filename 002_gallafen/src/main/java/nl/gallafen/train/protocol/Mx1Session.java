package nl.gallafen.train.protocol;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Device;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.control.VehicleInfo;
import nl.gallafen.train.control.xpressnet.MxKind;
import nl.gallafen.train.control.xpressnet.Reply;
import nl.gallafen.train.control.xpressnet.TextFormatter;
import nl.gallafen.train.control.xpressnet.XpressNetCommand;
import nl.gallafen.train.control.xpressnet.XpressNetMessage;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.model.decoder.DecoderAddress;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.util.Codec;

/**
 * Event listener and command queue.
 */
public final class Mx1Session extends AbstractRequestSession
{

	private static final Logger log = Logger.getLogger( Mx1Session.class.getName() );

	/**
	 * Addresses travel in 14 bits because encodeAddress keeps only value & 0x3FFF. So 0x4000 is
	 * one past the largest address that can be sent.
	 */
	private static final int MAX_LOCO_ADDRESS = 0x4000;

	private static final int MAX_ACCESSORY_ADDRESS = 0x4000;

	private static final TextFormatter FORMATTER = new TextFormatter( 16, 2 );

	/**
	 * ZIMO connection.
	 */
	private final Communicator client;

	/**
	 * Timer for refresh of vehicles and accessories.
	 */
	private final EventTimer refreshTimer;

	/**
	 * Timeout interval of the refresh timer.
	 */
	private final int refreshTimeout;

	/**
	 * Device name and software version.
	 */
	private volatile Device versionInfo;

	/**
	 * Constructor.
	 *
	 * @param connection the connection
	 * @param protocol   the protocol
	 */
	public Mx1Session( final Connection connection, final Mx1Protocol protocol )
	{
		super( protocol, MAX_LOCO_ADDRESS, MAX_ACCESSORY_ADDRESS );
		this.refreshTimeout = protocol.getRefreshTimeout();
		this.refreshTimer = new EventTimer( "Refresh timer", this::refreshTask );
		// Unsolicited packets from the command station arrive here and are routed to
		// dispatchEvent.
		this.client = new Communicator( connection, protocol.getSettings(), packet -> dispatchEvent( (XpressNetMessage) packet ) );
	}

	@Override
	@SneakyThrows
	protected void loadAccessories()
	{
		// Order matters. The client must run before any request is made. Serial mode is switched
		// on after the reset and before the queries. The equipment query fills versionInfo before
		// buildDisplayText reads it. The refresh timer starts last, so polling only begins once
		// startup requests are done.
		client.start();
		sendReset();
		setSerialMode( true );
		queryEquipment();
		readCommandStation();
		setDisplayText( buildDisplayText() );
		startRefreshTimer();
	}

	@Override
	@SneakyThrows
	protected void loadFunctions()
	{
		queryFeedbacks();
		log.fine( "All feedbacks have been read" );
	}

	@Override
	@SneakyThrows
	protected void onStartupDone()
	{
		// Accessory outputs come in groups of four per module. Store index 8..11 maps to module (8
		// >> 2) + 1 = 3. Only modules with at least one output set get a continuous view.
		if ( isAccessoryViewEnabled() )
		{
			final AccessoryStore cache = getAccessoryStore();
			final int count = cache.size();
			if ( count > 0 )
			{
				for ( int index = 0; index < count; index += 4 )
				{
					final boolean active = cache.isAnySet( index, 4 );
					if ( active )
						viewAddress( ( index >> 2 ) + 1, true, true, false );
				}
			}
		}
	}

	@Override
	public void disconnect()
	{
		// The display text and serial-off are sent while the connection is still open. An
		// IOException is only logged, so super.disconnect() always runs.
		try
		{
			setDisplayText( FORMATTER.format( "iTrain", "disconnected" ) );
			setSerialMode( false );
		}
		catch ( final IOException ex )
		{
			log.warning( "Could not close nicely: " + ex );
		}
		finally
		{
			super.disconnect();
		}
	}

	@Override
	protected void shutdown()
	{
		// The timer is stopped before the base shutdown, so no refresh request is issued while the
		// connection is being released.
		cancelRefreshTimer();
		super.shutdown();
	}

	@Override
	protected void releaseConnection()
	{
		client.close();
	}

	/**
	 * Starts and sets the event timer.
	 */
	private void startRefreshTimer()
	{
		// A timeout of zero or less disables periodic refresh entirely.
		if ( refreshTimeout > 0 )
			refreshTimer.start( refreshTimeout );
	}

	/**
	 * Timer callback task.
	 */
	private void refreshTask()
	{
		// On any IOException the timer is stopped first, so the task does not keep firing on a
		// broken connection. An EOF is handled without the warning log. Any other exception is
		// only logged, and the timer keeps running.
		try
		{
			requestTrackState();
			readCommandStation();
		}
		catch ( final EOFException ex )
		{
			cancelRefreshTimer();
			handleConnectionError( ex );
		}
		catch ( final IOException ex )
		{
			cancelRefreshTimer();
			log.warning( "Events could not be checked:"+ ex );
			handleConnectionError( ex );
		}
		catch ( final Exception ex )
		{
			// This is an unexpected coding error and should be analyzed.
			log.severe( "Unexpected exception in event timer task:" + ex );
		}
	}

	/**
	 * Cancels the event timer if it is still running.
	 */
	private void cancelRefreshTimer()
	{
		if ( !refreshTimer.isIdle() )
		{
			refreshTimer.stop( 50 );
			log.fine( "Event timer canceled" );
		}
	}

	/**
	 * Builds the connected text for the display.
	 *
	 * @return the text to display
	 */
	private String buildDisplayText()
	{
		String items;
		// The volatile field is read once, so the null check and the use see the same value.
		final Device version = versionInfo;
		if ( version != null )
		{
			final StringBuilder sb = new StringBuilder();
			sb.append( version.getName() );
			sb.append( ' ' );
			version.getVersion().appendTo( sb, "" );
			items = sb.toString();
		}
		else
		{
			// Used when the equipment query has not been answered.
			items = "Zimo";
		}
		return FORMATTER.format( "iTrain connected", items );
	}

	/**
	 * Sends a binary message to the command station and waits for the response.
	 *
	 * @param command the command to send
	 * @param data    optional data items
	 * @return the response packet or <code>null</code>
	 */
	private XpressNetMessage sendCommand( final XpressNetCommand command, final int... data ) throws IOException
	{
		// Returns null when no response arrives. Every caller skips its handling in that case.
		return client.request( XpressNetMessage.create( command, data ) );
	}

	/**
	 * Sends a binary module message to the command station and waits for the response.
	 *
	 * @param moduleType the module type
	 * @param command    the command to send
	 * @param data       optional data items
	 * @return the response packet or <code>null</code>
	 */
	private XpressNetMessage sendModuleCommand( final MxKind moduleType, final int command, final int... data ) throws IOException
	{
		return client.request( XpressNetMessage.create( moduleType, command, data) );
	}

	protected void speedSteps( final Locomotive vehicle )
	{
		runInBackground( () -> {
			try
			{
				refreshVehicles( vehicle );
			}
			catch ( final IOException ex )
			{
				handleConnectionError( ex );
			}
		} );
		log.fine( "Retrieving extra vehicle" );
	}

	private void sendReset() throws IOException
	{
		final XpressNetMessage result = sendCommand( XpressNetCommand.RESET );
		if ( result != null )
			log.fine( "Reset executed" );
	}

	/**
	 * Enables data communication.
	 *
	 * @param on <b>true</b> to switch the serial mode on, <b>false</b> to switch it off
	 */
	private void setSerialMode( final boolean on ) throws IOException
	{
		// The second data byte is 1 for on and 0 for off.
		final XpressNetMessage result = sendCommand( XpressNetCommand.SERIAL_INFO, 0x00, on ? 1 : 0 );
		if ( result != null )
			log.fine( on ? "Serial on" : "Serial off" );
	}

	/**
	 * Queries the equipment of the command station.
	 */
	private void queryEquipment() throws IOException
	{
		final XpressNetMessage result = sendCommand( XpressNetCommand.EQUIPMENT_QUERY, 0 );
		if ( result != null )
			handleVersion( result );
	}

	/**
	 * Reads the voltage and current of the command station.
	 */
	private void readCommandStation() throws IOException
	{
		final XpressNetMessage result = sendCommand( XpressNetCommand.READ_COMMAND_STATION, 0 );
		if ( result != null )
			handleVoltageInfo( result );
	}

	private void setDisplayText( final String text ) throws IOException
	{
		final XpressNetMessage result = client.request( XpressNetMessage.create( XpressNetCommand.DISPLAY, text, 0x00) );
		if ( result != null )
			log.fine( "Display set to " + text );
	}

	/**
	 * Performs turn off.
	 */
	@Override
	@SneakyThrows
	public void onError()
	{
		// In TRACK responses the state byte is at index 4. In TRACK events, handled by
		// handleMx1Event, it is at index 3.
		final XpressNetMessage result = sendCommand( XpressNetCommand.TRACK, 0x02 );
		if ( result != null )
			handleTrackState( result, 4 );
	}

	/**
	 * Performs turn on.
	 */
	@Override
	@SneakyThrows
	public void onResume()
	{
		final XpressNetMessage result = sendCommand( XpressNetCommand.TRACK, 0x01 );
		if ( result != null )
			handleTrackState( result, 4 );
	}

	/**
	 * Reads the current track state.
	 */
	public void requestTrackState() throws IOException
	{
		final XpressNetMessage result = sendCommand( XpressNetCommand.TRACK, 0x03 );
		if ( result != null )
			handleTrackState( result, 4 );
	}

	void viewRange( final int first, final int count, final boolean accessory, final boolean multiple ) throws IOException
	{
		final int max = accessory ? MAX_ACCESSORY_ADDRESS : MAX_LOCO_ADDRESS;
		// The range is accepted only when first >= 1 and first + count <= max. For example, first
		// = 10 and count = 5 views 10..14. The last viewed address is therefore at most max - 1.
		if ( first >= 1 && ( first + count) <= max )
		{
			for ( int index = 0; index < count; index++ )
			{
				viewAddress( first + index, accessory, multiple, false );
			}
		}
		else
		{
			log.warning( "Incorrect range for view on object " + first + '-' + ( first + count - 1) );
		}
	}

	/**
	 * Sends a view on address command.
	 *
	 * @param addr        the address
	 * @param accessory   <b>true</b> for accessories, <b>false</b> for vehicles
	 * @param multiple    <b>true</b> gives continuous events, <b>false</b> gives only one feedback
	 * @param immediately ask immediately
	 */
	private void viewAddress( final int addr, final boolean accessory, final boolean multiple, final boolean immediately ) throws IOException
	{
		// Bit 0x80 is always set. 0x01 asks for continuous events, 0x02 asks immediately, and 0x20
		// selects accessories.
		int flags;
		flags = 0x80;
		if ( multiple)
			flags |= 0b00001;
		if ( immediately )
			flags |= 0b00010;
		if ( accessory )
			flags |= 0b100000;
		// The address is sent high byte first: 300 becomes 0x01, 0x2C.
		final XpressNetMessage result = sendCommand( XpressNetCommand.ADDRESS_CONTROL, addr >>> 8 & 0xFF, addr & 0xFF, flags );
		if ( result != null )
		{
			if ( checkResponse( result, 4 ).isOk() )
				if ( log.isLoggable( Level.FINE ) )
					log.fine( "View on address for " + ( accessory ? "accessory module " : "loc " ) + addr );
		}
	}

	@Override
	public void refreshVehicles( final Locomotive vehicle ) throws IOException
	{
		final ProtocolType protocol = vehicle.getProfile2().getProtocol();
		// Every address entry of the vehicle is queried with the same decoder protocol.
		for ( AddressList part = vehicle.getRoute(); part != null; part = part.getNext() )
		{
			refreshLocoAddress( part.getAddress(), protocol );
		}
	}

	private void refreshLocoAddress( final int address, final ProtocolType protocol ) throws IOException
	{
		// Addresses outside 1..0x3FFF are skipped without a message. After a successful query, a
		// continuous view is set, so later changes arrive as events.
		if ( address > 0 && address < MAX_LOCO_ADDRESS )
		{
			final int encodedAddress = encodeAddress( address, (DecoderAddress) protocol );
			final XpressNetMessage result = sendCommand( XpressNetCommand.LOC_QUERY, encodedAddress >>> 8 & 0xFF, encodedAddress & 0xFF );
			if ( result != null )
			{
				if ( checkResponse( result, 4 ).isOk() )
				{
					handleLocoInfo( result, 5 );
					viewAddress( address, false, true, false );
				}
			}
		}
	}

	/**
	 * Reads the response code and logs it when it is an error.
	 *
	 * @param response the response packet
	 * @param index    the index of the response code
	 * @return the response code
	 */
	private static Reply checkResponse( final XpressNetMessage response, final int index )
	{
		// Reply packets carry their response code at byte 4, followed by the payload.
		final Reply responseCode = Reply.of( response.getByte( index ) );
		if ( responseCode.isError() )
			log.warning( "Error: " + responseCode.getMessage() );
		return responseCode;
	}

	/**
	 * Sets address,speed, direction, steps engine and lights.
	 *
	 * @param state the locomotive state
	 * @param speed the speed value
	 */
	@Override
	protected boolean isStepAllowed( final LocSpeedInfo state, final int speed ) throws IOException
	{
		final DecoderConfig decoder = state.getConfig();
		final BitMask functions = state.getSpeedSteps();
		final int id = encodeAddress( state.getAddress(), (DecoderAddress) decoder.getProtocol() );
		// Bits 2-3 of the engine flags hold the speed step mode, 0x10 is the light and 0x20 is
		// backward.
		int engineFlags = speedStepMode( decoder );
		if ( functions.get( 0 ) )
			engineFlags |= 0b10000;
		if ( state.isReverse() )
			engineFlags |= 0b100000;
		// The function count is capped by both the interface and the decoder. With no functions,
		// zero function bits are sent.
		int funcCount = getSupportedFunctions( decoder );
		funcCount = Math.min( decoder.getFunctionCount(), funcCount );
		final int bits = funcCount > 0 ? (int) functions.getBits( 1, funcCount - 1 ) : 0;
		// The address goes high byte first, but the function bits go low byte first. Only the
		// lowest 16 function bits are sent.
		final XpressNetMessage result = sendCommand( XpressNetCommand.LOC, id >>> 8 & 0xFF, id & 0xFF, speed, engineFlags, bits & 0xFF, bits >>> 8 & 0xFF );
		if ( result != null )
			return checkLocoState( result );
		return false;
	}

	/**
	 * Checks the response of a locomotive command.
	 *
	 * @param result the response packet
	 * @return <b>true</b> if the command succeeded
	 */
	private static boolean checkLocoState( final XpressNetMessage result )
	{
		final Reply response = checkResponse( result, 4 );
		if ( response.isOk() )
		{
			final int state = result.getByte( 5 );
			final boolean lights = ( state & 0x01 ) != 0;
			final int direction = ( state >>> 2 ) & 0x03;
			final int functions = ( state >>> 6 ) & 0x03;
			return true;
		}
		return false;
	}

	/**
	 * Returns the speed step flags for a DCC decoder.
	 *
	 * @param decoder locomotive decoder
	 */
	private static int speedStepMode( final DecoderConfig decoder )
	{
		// Non-DCC decoders and unlisted step counts leave the mode bits at 0. For example, a
		// 28-step DCC decoder gives 0b1000.
		int option = 0;
		if ( decoder.getProtocol() == ProtocolType.DCC )
		{
			switch ( decoder.getSpeedSteps() )
			{
				case 14:
					option = 0b0100;
					break;
				case 28:
					option = 0b1000;
					break;
				case 126:
					option = 0b1100;
					break;
				default:
			}
		}
		return option;
	}

	/**
	 * Writes the new functions state to the vehicle.
	 *
	 * @param state   the locomotive state
	 * @param address the vehicle address
	 * @param groups  the function group, 0 for the first group
	 * @return <b>true</b> if the command succeeded
	 */
	@Override
	protected boolean sendFunctionsState( final SpeedStepInfo state, final int address, final int groups ) throws IOException
	{
		final DecoderConfig decoder = state.getConfig();
		final BitMask newFunctions = state.getSteps();
		final BitMask oldFunctions = state.getBaseSteps();
		final int maxUse = getSupportedFunctions( decoder );
		int function;
		int funcCount;
		int toggle = 0;
		int bits;
		// Group 0 covers the functions from 1 upward, and no toggle function applies.
		if ( groups == 0 )
		{
			funcCount = Math.min( decoder.getFunctionCount(), maxUse );
			bits = funcCount - 1;
			function = 1;
		}
		else
		{
			funcCount = Math.min( decoder.getUsableBits(), maxUse );
			bits = funcCount - 1;
			final SkipPolicy addressMode = decoder.getAddressMode();
			// In leading mode, the toggle function is the group number itself and the range starts
			// one above it. In trailing mode, the toggle function follows the range. For example,
			// groups = 5 with 4 functions gives bits = 3 and toggle 8. Otherwise there is no
			// toggle function.
			if ( addressMode.isNormal() )
			{
				toggle = groups;
				function = groups + 1;
			}
			else
			{
				toggle = addressMode.isFirstLast() ? groups + bits : -1;
				function = groups;
			}
		}
		if ( toggle >= 0 )
		{
			// 0x10 is sent only when the toggle function's requested state differs from its old
			// state.
			if ( state.hasStep( toggle ) != oldFunctions.get( toggle ) )
				toggle = 0b10000;
			else
				toggle = 0;
		}
		else
		{
			toggle = 0;
		}
		// Only the changed functions are flagged.
		final int flags = (int) ( newFunctions.getBits( function, bits ) ^ oldFunctions.getBits( function, bits ) );
		final int nr = encodeAddress( address, (DecoderAddress) decoder.getProtocol() );
		final XpressNetMessage result = sendCommand( XpressNetCommand.FUNCTIONS, nr >>> 8 & 0xFF, nr & 0xFF, toggle, flags & 0xFF, flags >>> 8 & 0xFF );
		if ( result != null )
			return checkLocoState( result );
		return false;
	}

	/**
	 * Requests the state of the accessory modules of the occupancy addresses.
	 *
	 * @param rail the track information
	 */
	@Override
	public void processFeedbackReport( final TrackElement rail ) throws IOException
	{
		Address3 feedback = rail.getAddresses();
		while ( feedback != null )
		{
			final int key = feedback.getAddress().getNumber();
			// Each occupancy address requests its own module, so two addresses in one module cause
			// two requests.
			if ( key > 0 && key <= MAX_ACCESSORY_ADDRESS )
			{
				// There are four addresses per module: 1-4 map to module 1, 5-8 to module 2, and
				// key 7 gives (6 >> 2) + 1 = 2.
				final int index = ( key - 1 ) >> 2;
				final int module = index + 1;

				final Accessory accessory = rail.getProtocol();
				requestAccessory( module, accessory );
			}
			feedback = feedback.next();
		}
	}

	/**
	 * Requests the state of an accessory module.
	 *
	 * @param module    the accessory index
	 * @param accessory the accessory type
	 */
	void requestAccessory( final int module, final Accessory accessory ) throws IOException
	{
		// The module number is tagged with the protocol bits and sent high byte first.
		final int id = encodeAddress( module, (DecoderAddress) accessory );
		final XpressNetMessage result = sendCommand( XpressNetCommand.ACCESORY_QUERY, id >>> 8 & 0xFF, id & 0xFF );
		if ( result != null )
		{
			final Reply response = checkResponse( result, 4 );
			if ( response.isOk() )
				handleAccessoryState( result, 5 );
		}
	}

	/**
	 * Creates the turnout command for an address.
	 *
	 * @param address  the switch address
	 * @param modus    the switch state
	 * @param archive  the track element
	 */
	protected TurnoutCommand writeAccessory( final Address address, final int modus, final TrackElement archive )
	{
		return new TurnoutCommand( archive.getProtocol(), address );
	}

	/**
	 * Sends the turnout command.
	 *
	 * @param command       turnout request command
	 * @param setByEmulator the flag sent with the command
	 * @return the command result
	 */
	protected CommandResult sendAccessoryRequest( final TurnoutCommand command, final boolean setByEmulator ) throws IOException
	{
		return sendRequest( command, setByEmulator ) ? CommandResult.SUCCEEDED : CommandResult.FAILED;
	}

	/**
	 * Writes the accessory data to the address.
	 *
	 * @param turnout       turnout request command
	 * @param setByEmulator the flag sent with the command
	 */
	@Override
	protected boolean sendRequest( final TurnoutCommand turnout, final boolean setByEmulator ) throws IOException
	{
		final Address address = turnout.getAddress();
		// Address 0 must be rejected, because (0 - 1) >> 2 = -1 would give module 0.
		if ( address.isZero() )
		{
			log.warning( "Cannot process switch data for address 0." );
			return false;
		}
		final int addr = address.getValue();
		final int index = ( addr - 1 ) >> 2;
		final int moduleNr = index + 1;
		final int encodedAddress = encodeAddress( moduleNr, (DecoderAddress) turnout.getProtocol() );
		// The high byte keeps the protocol bits, since the encoded value never exceeds 16 bits.
		final int nr = encodedAddress >>> 8;
		final int id = encodedAddress & 0xFF;
		// The output within the module goes in bits 1-2, 0x08 carries setByEmulator, and 0x01
		// selects the second output. For example, address 7 with its second output and no emulator
		// flag gives module 2 and data 0b0101.
		int data = ( ( addr - 1) & 0x03) << 1;
		if ( setByEmulator)
			data |= 0b01000;
		if ( address.isThrown() )
			data |= 0b00001;
		final XpressNetMessage result = sendCommand( XpressNetCommand.ACCESSORY, nr, id, data );
		if ( result != null )
		{
			if ( checkResponse( result, 4 ).isOk() )
			{
				// Bit 0 of byte 5 is checked only when FINE logging is on. It never changes the
				// result.
				if ( log.isLoggable( Level.FINE ) )
					if ( ( result.getByte( 5 ) & 1 ) != 0 )
						log.fine( "Track of accessory returns fault" );
				return true;
			}
		}
		return false;
	}

	/**
	 * Encodes the protocol in the upper bits of the address.
	 *
	 * @param value   the current value representing module + connector
	 * @param protocol decoder protocol
	 * @return the encoded address value
	 */
	private static int encodeAddress( final int value, final DecoderAddress protocol )
	{
		// Only the low 14 bits are kept, so higher bits are dropped. DCC sets bit 15 and Motorola
		// sets bit 14. For example, DCC address 3 becomes 0x8003.
		int id = value & 0x3FFF;
		if ( protocol.isDcc() )
			id |= 0x8000;
		else if ( protocol.isMotorola() )
			id |= 0x4000;
		return id;
	}

	/**
	 * Checks the presence of the number of feedback modules.
	 */
	@Override
	public void queryFeedbacks() throws IOException
	{
		final int count = getFeedbackCount();
		if ( count > 0 )
		{
			// There is one module per 16 feedbacks, rounded up: 16 gives 1 and 17 gives 2. Module
			// numbers start at 1.
			final int maxCan = ( ( count - 1 ) >> 4 ) + 1;
			for ( int index = 1; index <= maxCan; index++ )
			{
				// The module's view is switched on before its state is queried, so later changes
				// arrive as MX9 events.
				viewFeedbackModule( index, true);
				final XpressNetMessage result = sendModuleCommand( MxKind.MX9,3, index );
				if ( result != null )
				{
					if ( checkResponse( result, 4 ).isOk() )
						handleFeedbackState( result, 5 );
				}
			}
		}
	}

	/**
	 * Switches the view on a feedback module on or off.
	 *
	 * @param nr    the module number
	 * @param flag <b>true</b> for <em>on</em>, <b>false</b> for <em>off</em>
	 */
	private void viewFeedbackModule( final int nr, final boolean flag ) throws IOException
	{
		// Module command 1 switches the view on and 2 switches it off. A missing response only
		// logs a warning.
		final XpressNetMessage result = sendModuleCommand( MxKind.MX9, flag ? 1 : 2, nr, 0xFF );
		if ( result != null )
		{
			if ( log.isLoggable( Level.FINE ) )
				log.fine( "View on feedback module " + nr );
		}
		else if ( log.isLoggable( Level.WARNING ) )
		{
			log.warning( "Feedback events could not be started for module " + nr );
		}
	}

	@Override
	public void handleVehicleCv( final Locomotive vehicle, final Identifier identifier, final Register action, final CvAction cvAction ) throws IOException
	{
		int address = 0;
		final AddressList firstAddress = vehicle.getRoute();
		if ( firstAddress != null )
			address = firstAddress.getAddress();
		final int cvNr = action.getNumber();
		// Writes on the main track need a vehicle address above 0. The protocol bits are included
		// in the address sent.
		if ( action.isMain() )
		{
			if ( address > 0 && cvAction.isWrite() )
			{
				final DecoderAddress decoderAddress = vehicle.getProfile2().getProtocol();
				final int id = encodeAddress( address, decoderAddress );
				readDecoderCv( id, cvNr, cvAction.getValue() );
			}
		}
		else if ( cvNr != 0x00 )
		{
			if ( cvAction.isRead() )
				readDecoderCvDirect( 0, cvNr );
			else if ( cvAction.isWrite() )
				readDecoderCv( 0, cvNr, cvAction.getValue() );
		}
	}

	@Override
	public void handleAccessoryCv( final TrackElement object, final Identifier identifier, final Register action, final CvAction cvAction ) throws IOException
	{
		// Accessories are handled only on the programming track. On-main actions return without
		// sending anything.
		if ( action.isMain() )
			return;
		final int cvNr = action.getNumber();
		if ( cvAction.isRead() )
			readDecoderCvDirect( 0, cvNr );
		else if ( cvAction.isWrite() )
			readDecoderCv( 0, cvNr, cvAction.getValue() );
	}

	/**
	 * Sends a decoder CV command with a value.
	 *
	 * @param address Decoder address with address type
	 * @param cvNr    CV number
	 * @param mode    the CV value
	 */
	private void readDecoderCv( final int address, final int cvNr, final int mode ) throws IOException
	{
		// The address and CV number go high byte first, and the value follows as the last byte.
		final XpressNetMessage export = XpressNetMessage.create( XpressNetCommand.DECODER_CV, address >>> 8, address & 0xFF, cvNr >>> 8, cvNr & 0xFF, mode );
		// This waits 3000 with the value attached. The call without a value waits 8000.
		final XpressNetMessage result = client.requestWithTimeout( export, 3000 );
		if ( result != null )
			handleDecoderResponse( result );
	}

	/**
	 * Sends a decoder CV command without a value.
	 *
	 * @param address the decoder address
	 * @param cvNr    the CV number
	 */
	private void readDecoderCvDirect( final int address, final int cvNr ) throws IOException
	{
		final XpressNetMessage export = XpressNetMessage.create( XpressNetCommand.DECODER_CV, address >>> 8, address & 0xFF, cvNr >>> 8, cvNr & 0xFF );
		final XpressNetMessage result = client.requestWithTimeout( export, 8000 );
		if ( result != null )
			handleDecoderResponse( result );
	}

	private void handleDecoderResponse( final XpressNetMessage result )
	{
		// Reply layout: encoded address word at byte 4, CV number word at byte 6, value byte at
		// 8. The protocol bits are masked off.
		final int encodedAddress = result.getWord( 4 ) & 0x3FFF;
		final int cvNr = result.getWord( 6 );
		final int value = result.getByte( 8 );
		onCvValue( encodedAddress, cvNr, value );
		// Address 0 means the programming track, and such a value is reported through both
		// callbacks.
		if ( encodedAddress == 0 )
			onProgrammingTrackCvValue( encodedAddress, cvNr, value );
	}

	/**
	 * Acknowledges an incoming event and dispatches it to its module handler.
	 *
	 * @param packet the incoming event packet
	 */
	private void dispatchEvent( final XpressNetMessage packet )
	{
		// Send acknowledge packet.
		try
		{
			// An acknowledge failure is reported as a connection error, but the event is still
			// dispatched.
			client.acknowledge( packet );
		}
		catch ( final IOException ex )
		{
			handleConnectionError( ex );
		}
		// Dispatch to module handler.
		final MxKind moduleType = packet.getKind();
		// Module types other than MX1, MX8 and MX9 are ignored.
		switch ( moduleType )
		{
			case MX1:
				handleMx1Event( packet );
				break;
			case MX8:
				logMx8Event( packet );
				break;
			case MX9:
				handleMx9Event( packet );
				break;
		}
	}

	/**
	 * Handles an event of the MX1 module.
	 *
	 * @param packet the incoming event packet
	 */
	private void handleMx1Event( final XpressNetMessage packet )
	{
		final XpressNetCommand command = packet.getCommand();
		switch ( command )
		{
			case TRACK:
				handleTrackState( packet, 3 );
				break;
			case READ_COMMAND_STATION:
				handleVoltageInfo( packet );
				break;
			case EQUIPMENT_QUERY:
				handleVersion( packet );
				break;
			case LOCO_MEMORY:
				handleLocoInfo( packet, 3 );
				break;
			case ACCESSORY_MEMORY:
				handleAccessoryOutput( packet, 3 );
				break;
			default:
				log.fine( "MX1 Event: " + packet );
				break;
		}
	}

	/**
	 * Logs an event of the MX8 module.
	 *
	 * @param packet the incoming event message
	 */
	private static void logMx8Event( final XpressNetMessage packet )
	{
		log.fine( "MX8 Event: " + packet );
	}

	/**
	 * Handles an event of the MX9 module.
	 *
	 * @param packet the incoming event packet
	 */
	private void handleMx9Event( final XpressNetMessage packet )
	{
		// Byte 2 selects the MX9 sub-command. Only 3, the feedback event, is processed.
		final int index = packet.getByte( 2 );
		switch ( index )
		{
			case 3:
				handleFeedbackEvent( packet );
				break;
			default:
				log.fine( "MX9 Event: " + packet );
				break;
		}
	}

	/**
	 * Handles the equipment information of the command station.
	 *
	 * @param packet the equipment query response packet
	 */
	private void handleVersion( final XpressNetMessage packet )
	{
		// Equipment layout: device type at byte 7, ROM/RAM sizes at 8-9 in units of 32 kB,
		// hardware version at 10-11, software version at 12-13, boot version at 20-21.
		final int deviceType = packet.getByte( 7 );
		final int romSize = packet.getByte( 8 ) * 32;
		final int ramSize = packet.getByte( 9 ) * 32;
		final Version softwareVersion = Version.of( packet.getByte( 12 ), packet.getByte( 13) );
		final Version bootVersion = Version.of( packet.getByte( 20 ), packet.getByte( 21) );
		final int day = packet.getByte( 14 );
		final int month = packet.getByte( 15 );
		// Byte 16 holds the hundreds of the year and byte 17 the remainder.
		final int year = packet.getByte( 17 ) + 100 * packet.getByte( 16 );
		final String deviceName = getDeviceName( deviceType );
		final StringBuilder buf = new StringBuilder( 64 );
		buf.append( deviceName );
		buf.append( ", Software=" );
		softwareVersion.appendTo( buf, "" );
		buf.append( " (" );
		buf.append( year );
		buf.append( '/' );
		buf.append( month );
		buf.append( '/' );
		buf.append( day );
		buf.append( ')' );
		buf.append( ", BootROM=" );
		bootVersion.appendTo( buf, "" );
		buf.append( ", " );
		buf.append( romSize );
		buf.append( "kB ROM" );
		buf.append( ", " );
		buf.append( ramSize );
		buf.append( "kB RAM" );

		// Also updated by EQUIPMENT_QUERY events. buildDisplayText reads it during startup.
		versionInfo = Device.of( deviceName, softwareVersion );
		setDeviceInfo( buf.toString() );

		// Print optional variables at high level.
		if ( log.isLoggable( Level.CONFIG ) )
		{
			// The hardware version and CAN address are decoded only when CONFIG logging is
			// enabled.
			final Version hardwareVersion = Version.of( packet.getByte( 10 ), packet.getByte( 11 ) );
			final int canAddress = packet.getWord( 5 );
			log.config( "Hardware=" + hardwareVersion.formatWith( "" ) );
			log.config( "CAN address=" + canAddress );
		}
	}

	/**
	 * Returns the name of the device type.
	 *
	 * @param deviceType the device type code
	 */
	private static String getDeviceName( final int deviceType )
	{
		String item;
		switch ( deviceType )
		{
			case 1:
				item = "MX1 (HS)";
				break;
			case 2:
				item = "MX1 EC";
				break;
			case 3:
				item = "MX31 ZL";
				break;
			default:
				item = "???";
				break;
		}
		return item;
	}

	/**
	 * Handles the voltage and current information of the command station.
	 *
	 * @param packet the incoming read command station packet
	 */
	private void handleVoltageInfo( final XpressNetMessage packet )
	{
		final int voltage1 = packet.getByte( 7 );
		final int voltage2 = packet.getByte( 10 );
		// When both voltages are zero, the shown text is cleared.
		if ( voltage1 == 0x00 && voltage2 == 0x00 )
		{
			notifyName( "" );
		}
		else
		{
			// Currents are sign-extended from 16 bits, so negative values are left out by
			// appendVoltageCurrent.
			final int current1 = (short) packet.getWord( 5 );
			int current2 = (short) packet.getWord( 8 );
			final StringBuilder sb = new StringBuilder();
			appendVoltageCurrent( sb, voltage1, current1 );
			// The second voltage/current pair appears only when its voltage is above zero.
			if ( voltage2 > 0 )
			{
				sb.append( " / " );
				appendVoltageCurrent( sb, voltage2, current2 );
			}
			notifyName( sb.toString() );
		}
	}

	/**
	 * Appends a voltage and, if not negative, a current.
	 *
	 * @param sb      the target
	 * @param voltage the voltage in tenths of a volt
	 * @param current the current in hundredths of an ampere
	 */
	private static void appendVoltageCurrent( final StringBuilder sb, final int voltage, final int current )
	{
		// For example, voltage 157 with current 305 gives "15.7V, 3.05A". A current of 207 prints
		// as 2.07, because of the padding zero.
		sb.append( voltage / 10 );
		sb.append( '.' );
		sb.append( voltage % 10 );
		sb.append( 'V' );
		if ( current >= 0 )
		{
			sb.append( ", " );
			sb.append( current / 100 );
			sb.append( '.' );
			final int cent = current % 100;
			if ( cent < 10 )
				sb.append( '0' );
			sb.append( cent );
			sb.append( 'A' );
		}
	}

	/**
	 * Handles the track state.
	 *
	 * @param packet the incoming read track state packet
	 * @param index  the index of the track state
	 */
	private void handleTrackState( final XpressNetMessage packet, final int index )
	{
		final int state = packet.getByte( index );
		final boolean DCC = ( state & 0x80 ) != 0;
		final boolean motorola = ( state & 0x40 ) != 0;
		final boolean UES = ( state & 0x04 ) != 0;
		final boolean stop = ( state & 0x02 ) != 0;
		final boolean stopAll = ( state & 0x01 ) != 0;
		// Only bit 0x02 decides between STOP and GO. The other bits are only logged.
		onStateChange( stop ? ControlAction.STOP : ControlAction.GO );
		if ( log.isLoggable( Level.FINEST ) )
			log.config( "DCC=" + DCC + ", Motorola=" + motorola + ", UES=" + UES + ", stopAll=" + stopAll );
	}

	/**
	 * Handles locomotive info starting at <code>index</code>.
	 *
	 * @param packet the incoming locomotive info packet
	 * @param index  the index of the locomotive info
	 */
	private void handleLocoInfo( final XpressNetMessage packet, final int index )
	{
		// Layout from index: address word with protocol bits, speed at +2, flags at +3 (0x20
		// backward, 0x10 light), functions at +4 low and +5 high.
		final int encodingAndAddress = packet.getWord( index );
		final int address = encodingAndAddress & 0x3FFF;
		final ProtocolType protocol = decodeProtocol( encodingAndAddress );
		final int value = packet.getByte( index + 2);
		final int direction = packet.getByte( index + 3);
		final Direction2 heading;
		if ( ( direction & 0x20) == 0 )
			heading = Direction2.FORWARD;
		else
			heading = Direction2.BACKWARD;
		final boolean flag = ( direction & 0x10) != 0;
		final int state = packet.getByte( index + 4) | packet.getByte( index + 5) << 8;
		final BitMask functions = BitMask.fromFlagAndValue( flag, state );
		final int extra = packet.getByte( index + 7);
		final boolean doubleTraction = extra != 0;
		final VehicleInfo data = new VehicleInfo( address, value, heading, functions, false );
		updateVehicle( data, protocol );
	}

	/**
	 * Decodes the decoder protocol from the upper bits of the address.
	 *
	 * @param encodingAndAddress the encoded address
	 * @return decoder protocol
	 */
	private static ProtocolType decodeProtocol( final int encodingAndAddress )
	{
		ProtocolType protocol;
		if ( ( encodingAndAddress & 0x8000 ) != 0 )
			protocol = ProtocolType.DCC;
		else if ( ( encodingAndAddress & 0x4000 ) != 0 )
			protocol = ProtocolType.MOTOROLA;
		else
			protocol = ProtocolType.NONE;
		return protocol;
	}

	/**
	 * Decodes the accessory protocol from the upper bits of the address.
	 *
	 * @param encodedAddress the encoded address
	 * @return the accessory protocol
	 */
	private static Accessory decodeAccessoryProtocol( final int encodedAddress )
	{
		Accessory protocol;
		if ( ( encodedAddress & 0x8000 ) != 0 )
			protocol = Accessory.DCC;
		else if ( ( encodedAddress & 0x4000 ) != 0 )
			protocol = Accessory.MOTOROLA;
		else
			protocol = Accessory.DEFAULT;
		return protocol;
	}

	/**
	 * Handles an accessory output event.
	 *
	 * @param packet the incoming accessory output packet
	 * @param index  the index of the accessory output
	 */
	private void handleAccessoryOutput( final XpressNetMessage packet, final int index )
	{
		// Bit 0 of byte index + 2 marks a single output, whose state is decoded from this packet.
		final int control = packet.getByte( index + 2) & 0x01;
		final boolean singleEvent = control != 0;
		if ( singleEvent )
		{
			log.fine( "Single output, process directly" );
			handleAccessoryState( packet, index );
			return;
		}
		// Handles pair request.
		final int encodedModule = packet.getWord( index );
		final Accessory protocol = decodeAccessoryProtocol( encodedModule );
		// requestAccessory masks to 14 bits again, so only the module number remains, re-tagged
		// with the decoded protocol.
		final int key = encodeAddress( encodedModule, (DecoderAddress) protocol );
		log.fine( "Paired output, request delayed" );
		// For paired outputs, the module state is queried again after the interface's switch
		// delay. That query runs on the scheduler, so its IO errors are reported there.
		schedule( () -> {
			try
			{
				requestAccessory( key, protocol );
			}
			catch ( final IOException ex )
			{
				handleConnectionError( ex );
			}
		}, getLayout().getSwitchTime() );
	}

	/**
	 * Handles accessory module info starting at <code>index</code>.
	 * Sends state info to the accessory bridge.
	 *
	 * @param packet the incoming accessory state packet
	 * @param index  the index of the accessory state
	 */
	private void handleAccessoryState( final XpressNetMessage packet, final int index )
	{
		final int encodedAddress = packet.getWord( index );
		final int address = encodedAddress & 0x3FFF;
		// Module 0 has no outputs, and its base address would compute to -3.
		if ( address == 0 )
		{
			log.warning( "Cannot process negative module address 0." );
			return;
		}
		final Accessory protocol = decodeAccessoryProtocol( encodedAddress );
		final int state = packet.getByte( index + 3);
		// Module m covers addresses 4(m - 1) + 1 to 4m; module 3 covers 9-12.
		final int baseAddress = ( address - 1) * 4 + 1;
		if ( log.isLoggable( Level.FINE ) )
			log.fine( Codec.toBinaryPadded( state, 8, "Accessory module=" + address + ", Outputs=" ) );
		for ( int i = 0; i < 4; i++ )
		{
			final int key = baseAddress + i;
			// Each output has two bits: bit 0 is red and bit 1 is green. Both may be reported, and
			// neither means no update. For example, module 3 with state 0b00100001 gives red on 9
			// and green on 11.
			final int part = state >>> i * 2 & 0x03;
			if ( ( part & 0x01 ) != 0 )
				updateAccessoryOutput( key, AccessoryColor.RED, protocol );
			if ( ( part & 0x02 ) != 0 )
				updateAccessoryOutput( key, AccessoryColor.GREEN, protocol );
		}
	}

	/**
	 * Handles the states of a feedback module.
	 *
	 * @param packet the incoming feedback state packet
	 * @param index  the index of the feedback state
	 */
	private void handleFeedbackState( final XpressNetMessage packet, final int index )
	{
		// The first byte is the module number. Its eight entries cover ids (module - 1) * 16
		// onward in steps of 2, so module 2 gives ids 16, 18, ..., 30.
		final int count = packet.getByte( index);
		if ( count > 0 )
		{
			int data = index + 1;
			int id = ( count - 1 ) << 4;
			for ( int i = 0; i < 8; i++ )
			{
				final int value = packet.getByte( data++ );
				final boolean valid = ( value & 0x80) != 0;
				final boolean triggered = ( value & 0x40) != 0;
				// An entry counts only when both valid (0x80) and triggered (0x40) are set. The
				// state is taken from bits 3-4.
				if ( valid && triggered )
				{
					final int state = ( value >>> 3 ) & 0x03;
					updateFeedback( id, 2, state );
				}
				id += 2;
			}
		}
	}

	/**
	 * Handles a single feedback event.
	 *
	 * @param packet the incoming feedback event packet
	 */
	private void handleFeedbackEvent( final XpressNetMessage packet )
	{
		// This uses the same numbering as handleFeedbackState: module 2, entry 3 gives id 16 + 6 =
		// 22.
		final int base = ( packet.getByte( 4) - 1 ) << 4;
		final int delta = packet.getByte( 5);
		final int value = packet.getByte( 6);
		final boolean valid = ( value & 0x80) != 0;
		final boolean triggered = ( value & 0x40) != 0;
		if ( valid && triggered )
		{
			final int state = ( value >>> 3 ) & 0x03;
			updateFeedback( base + delta * 2, 2, state );
		}
	}

	@Override
	protected CommandResult sendCommand( final Marker task, final boolean power ) throws IOException
	{
		// The cast holds because buildCommand always returns a TurnoutCommand.
		return sendAccessoryRequest( (TurnoutCommand) task, power );
	}

	@Override
	protected Marker buildCommand( final Address address, final int value, final TrackElement element )
	{
		return writeAccessory( address, value, element );
	}

}
