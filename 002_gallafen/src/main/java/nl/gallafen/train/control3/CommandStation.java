/*
 * Drives a command station by exchanging XML messages over a connection. Each command is built
 * with an XmlWriter, parsed into a Message and sent through the Client, and the reply is either
 * checked for errors or read. During start-up, loadAccessories queries the version and the system
 * configuration into an immutable State. Later calls use that State to find which system id serves
 * power, control, switch or feedback. Incoming messages arrive through the Client callback in
 * decodeControl, which dispatches events by node name to power, feedback, locomotive and decoder
 * handlers that update the shared model.
 */
package nl.gallafen.train.control3;

import java.util.EnumSet;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Filter;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.LightFinderId;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.util.Codec;
import nl.gallafen.util.FeedbackState;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.Status;
import nl.gallafen.util.xml.XmlNode;
import nl.gallafen.util.xml.XmlStringWriter;
import nl.gallafen.util.xml.XmlWriter;

/**
 * Command station that is controlled with XML messages.
 */
public final class CommandStation extends AbstractAccessoryHandler {

	private static final Logger logger = Logger.getLogger(CommandStation.class.getName());

	private static final int UNSET_VALUE = -1;
	private static final int FEATURE_MASK = 16127;

	private static final int BUFFER_SIZE = 2048;

	/**
	 * Carries all connection traffic; its message callback routes every incoming message to
	 * decodeControl.
	 */
	private final Client client;
	/**
	 * System id from the settings. With 0, start-up queries the whole system list and events from
	 * every system are handled; a positive value queries only that system and drops events from
	 * others.
	 */
	private final int deviceNumber;
	/**
	 * Addresses below this limit count as short when buildLocoCommand picks the DCC protocol code.
	 */
	private final int longAddressLimit;
	/**
	 * Remembers each locomotive's light finder number so prepareLocomotive only programs it when
	 * hasChanged reports a difference; reset in onInit.
	 */
	private final Filter filter;

	/**
	 * Text of the last Version reply, null until one arrives; publishState puts it first in the
	 * summary text.
	 */
	private volatile String version;
	/**
	 * Replaced wholesale by querySystem or querySystemList; it starts as State.EMPTY rather than
	 * null. Being volatile, a replacement is visible to any thread that reads it afterwards.
	 */
	private volatile State state = State.EMPTY;

	public CommandStation( final Connection connection, final StationSettings record ) {
		super( record, FEATURE_MASK, BUFFER_SIZE );
		deviceNumber = record.getDeviceNumber();
		longAddressLimit = record.getLongAddressOffset();
		filter = new Filter();
		// The client is only created here; loadAccessories starts it and onInit stops it.
		client = new Client( connection, record.getOwner(), msg -> decodeControl( msg ) );
	}

	public State getState() {
		return state;
	}

	/**
	 * Passes the configured deviceNumber to State.find. Every caller treats a null result as "no
	 * system offers this component" and sends nothing.
	 */
	protected final ComponentInfo findComponent( final Component component ) {
		return getState().find( component, deviceNumber );
	}

	@Override
	protected void loadAccessories() {
		// The client must be running before the queries below, and the state must be filled before
		// publishState reports it.
		client.start();
		queryVersion();
		if ( deviceNumber == 0 )
			querySystemList();
		else
			querySystem( deviceNumber );
		publishState();
	}

	@Override
	protected void loadFunctions() {
		// Reads all feedback buses once, through the same path as a periodic update.
		onUpdate();
		logger.fine( "All feedbacks have been read" );
	}

	@Override
	protected void onInit() {
		filter.reset();
		client.stop();
	}

	/**
	 * Returns the reply as received, possibly null and without an error check; used by queries
	 * that inspect the reply node themselves.
	 */
	private Reply send( final XmlWriter writer ) {
		final Message msg = Message.parse( writer.toString() );
		return client.request( msg );
	}

	/**
	 * Used for Set commands. A missing reply or an error reply is logged and turned into false, so
	 * callers only learn success or failure.
	 */
	private boolean execute( final XmlWriter writer ) {
		final Message msg = Message.parse( writer.toString() );
		final Reply reply = client.request( msg );
		if ( reply == null ) {
			if ( logger.isLoggable( Level.WARNING ) )
				logger.warning( "No response received on " + msg.getText() );
			return false;
		}
		if ( reply.isError() ) {
			final int errorCode = reply.getErrorCode();
			final String errorText = reply.getErrorText();
			if ( logger.isLoggable( Level.WARNING ) )
				logger.warning( "Error (" + errorCode + ") '" + errorText + "' in response on " + msg.getText() );
			return false;
		}
		return true;
	}

	private static XmlWriter newWriter( final int initialSize ) {
		return new XmlStringWriter( initialSize );
	}

	/**
	 * A non-negative device adds a System attribute. For example, startCommand("Set", 2) opens a
	 * Set tag with System 2, while a negative device gives a bare Set tag. The caller must close
	 * the tag.
	 */
	private static XmlWriter startCommand( final String name, final int device ) {
		final XmlWriter writer = newWriter( 64 );
		if ( device >= 0 )
			writer.startTag( name ).attribute( "System", device ).endStartTag();
		else
			writer.openTag( name );
		return writer;
	}

	/**
	 * Leaves the Loco start tag open so the caller can end it empty for a query or add child
	 * elements. Example: a 28-step DCC decoder with longAddressLimit 128 gets D1 at address 50 and
	 * D3 at address 200.
	 */
	private XmlWriter buildLocoCommand( final String name, final int device, final DecoderConfig decoderConfig,
			final int address ) {
		final XmlWriter writer = startCommand( name, device );
		writer.startTag( "Loco" );
		writer.attribute( "Address", address );
		final String protocol = ProtocolMapper.protocolCode( decoderConfig, address < longAddressLimit );
		writer.attribute( "Protocol", protocol );
		return writer;
	}

	/**
	 * Same open-tag contract as buildLocoCommand. The Protocol attribute is the single letter from
	 * protocolPrefix, so an accessory type without a prefix gets an empty value.
	 */
	private static XmlWriter buildDecoderCommand( final String name, final int device, final Accessory type,
			final Address address ) {
		final XmlWriter writer = startCommand( name, device );
		writer.startTag( "Decoder" );
		writer.attribute( "Address", address.getNumber() );
		writer.attribute( "Protocol", ProtocolMapper.protocolPrefix( type ) );
		return writer;
	}

	/**
	 * Sends 1 for on or 0 for off to the system that offers POWER. Returns false when no such
	 * system is known or execute fails.
	 */
	private boolean setPower( final boolean power ) {
		final ComponentInfo info = findComponent( Component.POWER );
		if ( info == null )
			return false;
		final XmlWriter writer = startCommand( "Set", info.getId() );
		writer.element( "Power", power ? 1 : 0 );
		writer.closeTag( "Set" );
		return execute( writer );
	}

	private boolean setLightFinder( final ComponentInfo info, final int device, final LightFinderId lightfinderId ) {
		final XmlWriter writer = startCommand( "Set", info.getId() );
		writer.startTag( "XlightFinder" );
		// The light finder value is written as four zero-padded hexadecimal digits.
		writer.attribute( "Id", Codec.toHexPadded( lightfinderId.getValue(), 4, "" ) );
		writer.attribute( "Address", device );
		writer.endEmptyTag();
		writer.closeTag( "Set" );
		return execute( writer );
	}

	/**
	 * Switches program mode on (text 1) for the address on track 0. Callers follow it with
	 * exitProgramMode, which sends 0.
	 */
	private boolean enterProgramMode( final ComponentInfo info, final int device, final Accessory decoderType ) {
		final XmlWriter writer = startCommand( "Set", info.getId() );
		writer.startTag( "ProgramMode" );
		writer.attribute( "Address", device );
		writer.attribute( "Protocol", ProtocolMapper.protocolPrefix( decoderType ) );
		writer.attribute( "Track", 0 );
		writer.endStartTag();
		writer.text( 1 );
		writer.closeTag( "ProgramMode" );
		writer.closeTag( "Set" );
		return execute( writer );
	}

	private boolean exitProgramMode( final ComponentInfo info ) {
		final XmlWriter writer = startCommand( "Set", info.getId() );
		writer.element( "ProgramMode", 0 );
		writer.closeTag( "Set" );
		return execute( writer );
	}

	@Override
	public void onResume() {
		// The superclass handler runs only when the power command succeeded; onError below follows
		// the same rule.
		if ( setPower( false ) ) {
			super.onResume();
		}
	}

	@Override
	public void onError() {
		if ( setPower( true ) )
			super.onError();
	}

	/**
	 * A missing reply, or a reply whose node is not Version, leaves version unchanged.
	 */
	private void queryVersion() {
		final XmlWriter writer = newWriter( 20 );
		writer.openTag( "Query" );
		writer.emptyTag( "Version" );
		writer.closeTag( "Query" );
		final Reply reply = send( writer );
		if ( reply != null ) {
			final XmlNode node = reply.getNode();
			if ( ( node != null ) && "Version".equals( node.getName() ) )
				version = node.getText();
		}
	}

	private void querySystem( final int deviceId ) {
		final XmlWriter writer = newWriter( 20 );
		writer.openTag( "Query" );
		writer.startTag( "System" );
		writer.attribute( "System", deviceId );
		writer.endEmptyTag();
		writer.closeTag( "Query" );
		final Reply reply = send( writer );
		if ( reply != null ) {
			final XmlNode node = reply.getNode();
			if ( ( node != null ) && "System".equals( node.getName() ) )
				state = State.of( ImmutableList.of( parseSystem( node ) ) );
		}
	}

	private void querySystemList() {
		final XmlWriter writer = newWriter( 20 );
		writer.openTag( "Query" );
		writer.emptyTag( "System" );
		writer.closeTag( "Query" );
		final Reply reply = send( writer );
		if ( reply != null ) {
			final XmlNode node = reply.getNode();
			// The SystemList children describe the systems; applyVehicleSettings parses them into
			// the new state.
			if ( ( node != null ) && "SystemList".equals( node.getName() ) )
				applyVehicleSettings( node.getChildren() );
		}
	}

	/**
	 * Asks the control system for the locomotive's current values. Each child of the Loco reply is
	 * applied through handleLocoMessage, the same handler that live events use.
	 */
	@Override
	public void getVehicle( final Locomotive loc ) {
		final ComponentInfo info = findComponent( Component.CONTROL );
		if ( info == null )
			return;
		final int address = loc.getAddressValue();
		final XmlWriter writer = buildLocoCommand( "Query", info.getId(), loc.getDecoderConfig(), address );
		writer.endEmptyTag();
		writer.closeTag( "Query" );
		final Reply reply = send( writer );
		if ( reply != null ) {
			final XmlNode node = reply.getNode();
			if ( ( node != null ) && "Loco".equals( node.getName() ) )
				for ( final XmlNode child : (Iterable<XmlNode>) node.getChildren() )
					handleLocoMessage( loc, address, child );
		}
	}

	@Override
	public void getAccessory( final TrackElement element ) {
		final ComponentInfo info = findComponent( Component.SWITCH );
		if ( info == null )
			return;
		final Address3 address = element.getAddresses();
		if ( address == null )
			return;
		// The element's own protocol wins; a default one falls back to the layout-wide accessory
		// protocol, as in writeAccessory.
		Accessory decoderType = element.getProtocol();
		if ( decoderType.isDefault() ) {
			decoderType = getLayout().getAccessoryProtocol();
		}
		final XmlWriter writer = buildDecoderCommand( "Query", info.getId(), decoderType, address.getAddress() );
		writer.endEmptyTag();
		writer.closeTag( "Query" );
		final Reply reply = send( writer );
		if ( reply != null ) {
			final XmlNode node = reply.getNode();
			if ( ( node != null ) && "Decoder".equals( node.getName() ) )
				handleDecoderEvent( info.getId(), node );
		}
	}

	// sends the light finder id in program mode when the filter reports a change
	private void prepareLocomotive( final ComponentInfo info, final Locomotive locomotive ) {
		// Protocols without UID support pass LightFinderId.NONE, so the filter compares NONE's
		// number for them.
		final boolean hasNativeLightFinder = locomotive.getDecoderConfig().getProtocol().supportsUid();
		final LightFinderId lightfinderId = hasNativeLightFinder ? locomotive.getLightFinderId() : LightFinderId.NONE;
		final boolean hasLightFinder = filter.hasChanged( locomotive, lightfinderId.getNumber() );
		if ( hasLightFinder ) {
			final int device = locomotive.getAddressValue();
			// Programming happens only for a negative address value; otherwise nothing is sent.
			// The three commands must run in this order so program mode is left again.
			if ( device < 0 ) {
				enterProgramMode( info, device, Accessory.BUS );
				setLightFinder( info, device, lightfinderId );
				exitProgramMode( info );
			}
		}
	}

	/**
	 * Builds one Set command holding an optional EmergencyStop element followed by the Speed
	 * element. A default step sends EmergencyStop 1. Moving from a speed of 0 or below to a
	 * positive value sends EmergencyStop 0 ahead of the speed. Other changes send no stop element.
	 */
	@Override
	protected boolean isStepAllowed( final LocSpeedInfo command, final int speedValue ) {
		final ComponentInfo info = findComponent( Component.CONTROL );
		if ( info == null )
			return false;
		final Locomotive loc = command.getLoc();
		prepareLocomotive( info, loc );
		final XmlWriter writer = buildLocoCommand( "Set", info.getId(), command.getConfig(), command.getAddress() );
		writer.endStartTag();
		if ( command.isDefaultStep() )
			writer.element( "EmergencyStop", 1 );
		else if ( ( loc.getSpeed() <= 0 ) && ( speedValue > 0 ) )
			writer.element( "EmergencyStop", 0 );
		final String direction = command.getDirection().isBackward() ? "rearwards" : "forwards";
		writer.startTag( "Speed" );
		writer.attribute( "Direction", direction );
		writer.endStartTag();
		writer.text( speedValue );
		writer.closeTag( "Speed" );
		writer.closeTag( "Loco" );
		writer.closeTag( "Set" );
		return execute( writer );
	}

	private static void setFunction( final XmlWriter writer, final int function, final boolean on ) {
		writer.startTag( "Function" );
		writer.attribute( "Id", function );
		writer.endStartTag();
		writer.text( ( on ? 1 : 0 ) );
		writer.closeTag( "Function" );
	}

	/**
	 * Writes only the functions whose value differs between the old base steps and the command.
	 * The loop index is offset by newCommandGroup into the sound table. For example, with
	 * newCommandGroup 8 and index 2, entry 10 is compared and, if it changed, Function Id 2 is
	 * written.
	 */
	@Override
	protected boolean canWriteFunction( final SpeedStepInfo command, final int oldCommandGroup, final int newCommandGroup ) {
		final ComponentInfo info = findComponent( Component.CONTROL );
		if ( info == null )
			return false;
		final Locomotive loc = command.getLoc();
		final BitMask oldValues = command.getBaseSteps();
		final SparseTable table = loc.getSoundGroup();
		final int end = table.last() + 1;

		prepareLocomotive( info, loc );

		final XmlWriter writer = buildLocoCommand( "Set", info.getId(), loc.getDecoderConfig(), oldCommandGroup );
		writer.endStartTag();
		// The index runs from 0 up to table.last() + 1 inclusive. If nothing changed, an empty Set
		// command is still executed.
		for ( int index = 0; index <= end; index++ ) {
			final int newIndex = index + newCommandGroup;
			if ( table.get( newIndex ) != null ) {
				final boolean newValue = command.hasStep( newIndex );
				final boolean oldValue = oldValues.get( newIndex );
				if ( oldValue != newValue )
					setFunction( writer, index, newValue );
			}
		}
		writer.closeTag( "Loco" );
		writer.closeTag( "Set" );
		return execute( writer );
	}

	/**
	 * Resolves a default element protocol to the layout's accessory protocol and packs it with the
	 * address into a TurnoutCommand.
	 */
	protected TurnoutCommand writeAccessory( final Address address, final int value, final TrackElement element ) {
		Accessory protocol = element.getProtocol();
		if ( protocol.isDefault() )
			protocol = getLayout().getAccessoryProtocol();
		return new TurnoutCommand( protocol, address );
	}

	protected CommandResult setTurnout( final TurnoutCommand command, final boolean value ) {
		final ComponentInfo info = findComponent( Component.SWITCH );
		if ( info == null )
			return CommandResult.FAILED;
		final Address address = command.getAddress();
		final XmlWriter writer = buildDecoderCommand( "Set", info.getId(), command.getProtocol(), address );
		// Port is 1 when the address is open and 0 otherwise; the text is the requested on or off
		// value.
		writer.attribute( "Port", ( address.isOpen() ? 1 : 0 ) );
		writer.endStartTag();
		writer.text( value ? 1 : 0 );
		writer.closeTag( "Decoder" );
		writer.closeTag( "Set" );
		final boolean result = execute( writer );
		return result ? CommandResult.SUCCEEDED : CommandResult.FAILED;
	}

	@Override
	protected boolean sendRequest( final TurnoutCommand command, final boolean value ) {
		// Reduces the three-way CommandResult to the boolean the superclass expects.
		return setTurnout( command, value ) == CommandResult.SUCCEEDED;
	}

	/**
	 * Returns the reply unchecked; null means no answer arrived.
	 */
	private Reply queryFeedbackBus( final int system, final String feedbackBus ) {
		final XmlWriter writer = startCommand( "Query", system );
		writer.startTag( "FeedbackBus" );
		writer.attribute( "Bus", feedbackBus );
		writer.endEmptyTag();
		writer.closeTag( "Query" );
		return send( writer );
	}

	@Override
	public void onUpdate() {
		checkFeedbacks();
		logger.fine( "Check feedbacks" );
	}

	/**
	 * Lays all buses end to end in one sensor address space, in list order. Each bus with a
	 * positive size starts where the previous one ended, so buses of size 16 and 32 start at 0 and
	 * 16.
	 */
	private void checkFeedbacks() {
		final ComponentInfo info = findComponent( Component.FEEDBACK );
		if ( info == null )
			return;
		final int system = info.getId();
		final ImmutableList<FeedbackBus> busses = info.getFeedbackBuses();
		int startAddress = 0;
		for ( final FeedbackBus bus : busses ) {
			final int size = bus.getSize();
			if ( size > 0 ) {
				final Reply reply = queryFeedbackBus( system, bus.getName() );
				if ( reply != null ) {
					final XmlNode node = reply.getNode();
					if ( ( node != null ) && "FeedbackBus".equals( node.getName() ) ) {
						final ImmutableList<XmlNode> feedbacks = node.getChildren();
						processFeedbackNodes( feedbacks, startAddress );
					}
				}
				// The offset advances even when the query fails, so later buses keep their
				// positions. Buses of size 0 or less are neither queried nor counted.
				startAddress += size;
			}
		}
	}

	/**
	 * Bus addresses are 1-based: address 1 on a bus starting at 16 sets sensor 16. Entries with a
	 * missing or zero address, or with state text that does not parse, are skipped.
	 */
	private void processFeedbackNodes( final ImmutableList<XmlNode> feedbacks, final int startAddress ) {
		for ( final XmlNode child : feedbacks ) {
			if ( "Feedback".equals( child.getName() ) ) {
				final int rawAddress = child.getIntAttribute( "Address", 0 );
				if ( rawAddress > 0 ) {
					final FeedbackState feedbackState = ProtocolMapper.parseFeedbackState( child.getText() );
					if ( feedbackState.isKnown() ) {
						final int feedbackAddress = startAddress + rawAddress - 1;
						setSensorState( feedbackAddress, feedbackState.isOn() );
					}
				}
			}
		}
	}

	/**
	 * Handles every incoming message: Event roots are dispatched child by child, Message roots are
	 * logged and published as a status, and anything else is logged at fine level.
	 */
	private void decodeControl( final Message msg ) {
		final XmlNode root = msg.getRoot();
		if ( root == null ) {
			if ( logger.isLoggable( Level.WARNING ) )
				logger.warning( "Event without node: " + msg.getText() );
			return;
		}
		final String rootName = root.getName();
		if ( "Event".equals( rootName ) ) {
			// An Event must carry a non-negative System attribute; without one the message is
			// logged and dropped.
			final int device = root.getIntAttribute( "System", -1 );
			if ( device < 0 ) {
				if ( logger.isLoggable( Level.WARNING ) )
					logger.warning( "Event without system ID: " + msg.getText() );
				return;
			}
			// With deviceNumber 0 every system's events are accepted.
			if ( ( deviceNumber > 0 ) && ( deviceNumber != device ) )
				return;
			final ImmutableList<XmlNode> children = root.getChildren();
			if ( children.isEmpty() ) {
				if ( logger.isLoggable( Level.WARNING ) )
					logger.warning( "Event with system ID without nodes: " + msg.getText() );
				return;
			}
			for ( final XmlNode child : children )
				handleEventNode( device, child );
		} else if ( "Message".equals( rootName ) ) {
			final int messageId = root.getIntAttribute( "Id", -1 );
			final MessageType type = MessageType.of( root.getAttribute( "Type" ) );
			final String logText = type.getLabel() + " (" + messageId + ") " + root.getText();
			logger.info( logText );
			// The status carries a timeout of 5.
			publish( Status.ofWithTimeout(logText, 5 ) );
		} else if ( logger.isLoggable( Level.FINE ) )
			logger.fine( root.describe( "Unknown: " ) );
	}

	/**
	 * Dispatches on the child's element name; unknown names are only logged at fine level.
	 */
	private void handleEventNode( final int device, final XmlNode node ) {
		final String eventType = node.getName();
		if ( "Power".equals( eventType ) )
			handlePowerEvent( device, node );
		else if ( "Feedback".equals( eventType ) )
			handleFeedbackEvent( device, node );
		else if ( "Loco".equals( eventType ) )
			handleLocoEvent( device, node );
		else if ( "Decoder".equals( eventType ) )
			handleDecoderEvent( device, node );
		else if ( logger.isLoggable( Level.FINE ) )
			logger.fine( node.describe( "Unknown Event: " ) );
	}

	private void handlePowerEvent( final int device, final XmlNode node ) {
		final FeedbackState feedbackState = ProtocolMapper.parseFeedbackState( node.getText() );
		// Text that does not parse to a non-negative number leaves power untouched.
		if ( feedbackState.isKnown() ) {
			if ( feedbackState.isOn() )
				setPower( ControlAction.GO );
			else
				setPower( ControlAction.STOP );
		}
	}

	/**
	 * Uses the same 1-based to global mapping as processFeedbackNodes, with the bus start taken
	 * from the feedback component's getStartAddress. The Bus attribute is required.
	 */
	private void handleFeedbackEvent( final int device, final XmlNode node ) {
		final int localAddress = node.getIntAttribute( "Address", 0 );
		if ( localAddress > 0 ) {
			final String bus = node.getAttribute( "Bus" );
			if ( bus != null ) {
				final ComponentInfo info = findComponent( Component.FEEDBACK );
				if ( info != null ) {
					final int startAddress = info.getStartAddress( bus );
					final FeedbackState feedbackState = ProtocolMapper.parseFeedbackState( node.getText() );
					if ( feedbackState.isKnown() ) {
						final int address = startAddress + localAddress - 1;
						setSensorState( address, feedbackState.isOn() );
					}
				}
			}
		}
	}

	/**
	 * A missing or zero address, or a missing Port (-1), drops the event. Port 0 and positive
	 * ports select the colour through ofGreenFlag(port > 0), and the Protocol letter is parsed
	 * back into an Accessory type.
	 */
	private void handleDecoderEvent( final int device, final XmlNode node ) {
		final int deviceAddress = node.getIntAttribute( "Address", 0 );
		if ( deviceAddress > 0 ) {
			final int port = node.getIntAttribute( "Port", -1 );
			if ( port >= 0 ) {
				final FeedbackState feedbackState = ProtocolMapper.parseFeedbackState( node.getText() );
				if ( feedbackState.isKnown() ) {
					applyAccessories( deviceAddress, AccessoryColor.ofGreenFlag( port > 0 ),
							ProtocolMapper.parseProtocol( node.getAttribute( "Protocol" ) ), feedbackState.isOn(), null );
				}
			}
		}
	}

	private void handleLocoEvent( final int device, final XmlNode node ) {
		final int address = node.getIntAttribute( "Address", 0 );
		if ( address > 0 ) {
			final ProtocolType protocol = ProtocolMapper.parseProtocolType( node.getAttribute( "Protocol" ) );
			// Only locomotives at this address whose decoder protocol family matches the event's
			// protocol letter are updated, so locomotives of different families sharing an address
			// are kept apart.
			forEachVehicle( address, loc -> {
				if ( loc.getDecoderConfig().getProtocol() == protocol ) {
					final ImmutableList<XmlNode> messages = node.getChildren();
					messages.forEach( msg -> handleLocoMessage( loc, address, msg ) );
				}
			} );
		}
	}

	private void handleLocoMessage( final Locomotive loc, final int device, final XmlNode node ) {
		final String name = node.getName();
		if ( "EmergencyStop".equals( name ) ) {
			// A positive EmergencyStop value records speed -1 on the locomotive.
			if ( node.getIntText( -1 ) > 0 )
				updateValue( loc, -1 );
		} else if ( "Speed".equals( name ) ) {
			final AddressList route = loc.getRoute();
			// Speed is applied only when the loc's route address equals device.
			if ( ( route != null ) && ( route.getAddress() == device ) ) {
				final int scaledSpeed = node.getIntText( -1 );
				final int base = node.getIntAttribute( "Base", 0 );
				final String localDirection = node.getAttribute( "Direction" );
				// The reported value is rescaled from the station's Base steps to the decoder's
				// own step count; "rearwards" means backward and any other direction text means
				// forward.
				updateValue( loc, ProtocolMapper.scaleSpeed( loc, scaledSpeed, base ), "rearwards".equals( localDirection )
						? Direction2.BACKWARD : Direction2.FORWARD );
			}
		} else if ( "Function".equals( name ) ) {
			final int function = node.getIntAttribute( "Id", -1 );
			if ( function >= 0 ) {
				final FeedbackState feedbackState = ProtocolMapper.parseFeedbackState( node.getText() );
				if ( feedbackState.isKnown() )
					setFunctionChecked( loc, device, function, feedbackState.isOn() );
			}
		}
	}

	// ---------- Private - configuration
	private void updateState( final XmlNode node ) {
		state = State.of( ImmutableList.of( parseSystem( node ) ) );
	}

	/**
	 * Children that are not System nodes map to null entries in the list handed to State.of.
	 */
	private void applyVehicleSettings( final ImmutableList<XmlNode> nodes ) {
		final ImmutableList<ComponentInfo> infos = ImmutableList.mapCollection( nodes,
				(Function<XmlNode, ComponentInfo>) n -> "System".equals( n.getName() ) ? parseSystem( n ) : null );
		state = State.of( infos );
	}

	/**
	 * Missing attributes fall back to id 0, type 0, name "???", Port "?" (stored as the serial
	 * number) and inactive. Function group names are upper-cased and matched against Component
	 * constants. Unknown names are logged at config level and skipped, and only the FEEDBACK group
	 * supplies the bus list.
	 */
	private static ComponentInfo parseSystem( final XmlNode node ) {
		final int deviceNumber = node.getIntAttribute( "Id", 0 );
		final int systemId = node.getIntAttribute( "Type", 0 );
		final String name = node.getAttributeOrDefault( "Name", "???" );
		final String serialNumber = node.getAttributeOrDefault( "Port", "?" );
		final boolean active = node.getBooleanAttribute( "Active", false );

		String version = "";
		final EnumSet<Component> components = EnumSet.noneOf( Component.class );
		ImmutableList<FeedbackBus> busses = ImmutableList.empty();

		final XmlNode versionNode = node.getChild( "Version" );
		if ( versionNode != null )
			version = versionNode.getAttributeOrDefault( "Text", version );
		final XmlNode functionGroupsNode = node.getChild( "FunctionGroups" );
		if ( functionGroupsNode != null ) {
			for ( final XmlNode groupNode : (Iterable<XmlNode>) functionGroupsNode.getChildren() ) {
				if ( "FunctionGroup".equals( groupNode.getName() ) ) {
					final String groupName = groupNode.getAttribute( "Name" );
					if ( groupName != null ) {
						try {
							final Component component = Enum.valueOf( Component.class, groupName.toUpperCase() );
							components.add( component );
							if ( component == Component.FEEDBACK )
								busses = parseFeedbackBuses( groupNode.getChildren() );
						} catch ( final IllegalArgumentException e ) {
							logger.config( "Unknown functionGroup " + groupName );
						}
					}
				}
			}
		}
		return new ComponentInfo( deviceNumber, systemId, name, serialNumber, active, version, components, busses );
	}

	/**
	 * Children that are not FeedbackBus nodes, and buses without a Bus name, map to null. Missing
	 * MinAddress or MaxAddress attributes default to 0.
	 */
	private static ImmutableList<FeedbackBus> parseFeedbackBuses( final ImmutableList<XmlNode> nodes ) {
		return ImmutableList.mapCollection( nodes, (Function<XmlNode, FeedbackBus>) msg -> {
			if ( "FeedbackBus".equals( msg.getName() ) ) {
				final String name = msg.getAttribute( "Bus" );
				if ( name != null ) {
					final int minAddress = msg.getIntAttribute( "MinAddress", 0 );
					final int maxAddress = msg.getIntAttribute( "MaxAddress", 0 );
					return new FeedbackBus( name, minAddress, maxAddress );
				}
			}
			return null;
		} );
	}

	/**
	 * Builds a text summary and one Node per system, and publishes them together as a NodeGroup.
	 * The text holds the version first, then one line per system such as "1. Name : 2.0", appended
	 * inside the mapping function in component order.
	 */
	private void publishState() {
		final State state = getState();
		final int size = state.size();
		final StringBuilder builder = new StringBuilder( 10 + size * 80 );
		final String versionText = version;
		if ( versionText != null )
			builder.append( versionText );
		final ImmutableList<Node> list = ImmutableList.mapCollection( state.getComponents(), (Function<ComponentInfo, Node>) info -> {
			final Identifier identifier = Identifier.of( info.getId() );
			final Map<String,Object> map = MapFactory.create( 6 );
			map.put( "active", info.isActive() );
			map.put( "module", info.getId() );
			map.put( "name", info.getName() );
			map.put( "type", info.getType() );
			map.put( "driver", info.getDriver() );
			map.put( "version", info.getVersion() );
			builder.append( '\n' );
			builder.append( info.getId() );
			builder.append( ". " );
			builder.append( info.getName() );
			builder.append( " : " );
			builder.append( info.getVersion() );
			return Node.of( identifier, map );
		} );
		publish( NodeGroup.of( builder.toString(), list ) );
	}

	@Override
	protected CommandResult sendCommand( final Marker request, final boolean on ) {
		// Relies on the request being the TurnoutCommand produced by buildCommand.
		return setTurnout( (TurnoutCommand) request, on );
	}

	@Override
	protected Marker buildCommand( final Address address, final int value, final TrackElement element ) {
		return writeAccessory( address, value, element );
	}

}
