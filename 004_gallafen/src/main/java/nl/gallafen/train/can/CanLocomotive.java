/*
 * Drives locomotives, accessories and feedback modules through a byte-oriented P50Connection.
 * Speed, direction and function changes become pairs of data and address bytes, switching becomes
 * a 16-bit word, and feedback is polled with request headers. initReset registers a listener that
 * releases removed locomotives, initLocoConfig starts a timer that calls checkFeedback through
 * FeedbackTask, and clearQueue and shutdown unregister the listener and stop the timer. Sends made
 * of several parts lock the writer so that their bytes stay together.
 */
package nl.gallafen.train.can;

import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Logger;

import nl.gallafen.train.control.AccessoryCommand;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.DecoderController;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.ResultCode;
import nl.gallafen.train.control.TaskScheduler;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.decoder.DecoderSpec;

public final class CanLocomotive extends DecoderController
{
	private static Logger logger = Logger.getLogger( CanLocomotive.class.getName() );

	private static final int MAX_FUNCTION = 31;
	/**
	 * LOW_GROUP_MASK keeps a speed within 0 to 15, and GROUP_HIGH_OFFSET adds 16 for forward
	 * travel.
	 */
	private static final int LOW_GROUP_MASK = 0b1111;
	private static final int GROUP_HIGH_OFFSET = 16;
	private final static int MAX_FUNCTION_BITS = 31;
	private static final int MAX_ADDRESS = 255;
	private static final int ADDRESS_COUNT = MAX_ADDRESS + 1;
	private static final int RELEASE_SCAN_START = 80;
	private static final int STOP_CODE = 0x61;
	private static final int GO_CODE = 0x60;
	private static final int FORWARD_TYPE = 0x22;
	private static final int REVERSE_TYPE = 0x21;
	private static final int RELEASE_CODE = 0x20;
	private static final int FEEDBACK_REQUEST_FLAG = 0x80;
	private static final int FEEDBACK_RESPONSE_FLAG = 0xC0;

	private final P50Connection			writer;
	private final TaskScheduler	feedbackTimer;
	private final int					feedbackChannel;
	private final boolean				feedbackEnabled;
	private final FunctionListener eventListener;

	public CanLocomotive( Layout layout, ConnectionListener sink, Connection connection, int feedbackInterval, int delay, boolean verify )
	{
		super( layout, sink, MAX_ADDRESS, ADDRESS_COUNT );
		this.writer = new P50Connection( connection, sink, delay );
		// No timer exists without feedback modules or with an interval that is not positive, and
		// every method that touches the timer checks for null.
		this.feedbackTimer = hasFeedbacks() && feedbackInterval > 0 ? new TaskScheduler( "Feedback timer", 8 ) : null;
		// feedbackChannel holds the polling interval passed to the scheduler, and feedbackEnabled
		// holds the verify flag.
		this.feedbackChannel = feedbackInterval;
		this.feedbackEnabled = verify;

		this.eventListener = new LocomotiveEventListener( this );
	}

	@Override
	protected void initReset()
	{
		if( hasLocomotives() ) {
			getLocManager().addListener( eventListener );
		}
	}

	@Override
	protected void initLocomotives() throws IOException
	{
		if( feedbackEnabled ) {
			// Functions are resent before the base class initialises the locomotives.
			syncFunctions();
		}
		super.initLocomotives();
	}

	@Override
	protected void initLocoConfig()
	{
		startFeedbackTimer();
	}

	private void syncFunctions() throws IOException
	{
		for( Iterator it = getFilteredLocs().iterator(); it.hasNext(); )
		{
			Locomotive2 loc = (Locomotive2)it.next();
			// Only read-only locomotives set to backward get their function group sent, and
			// addresses outside 1 to 255 are skipped.
			if( loc.isReadOnly() && loc.getDirection().isBackward() )
			{
				int address = loc.getAddress();
				if( address < 1 || address > MAX_ADDRESS ) {
					continue;
				}
				sendFunctionGroup( address, loc.getFunctionState().isSet( 0 ) );
			}
		}
	}

	@Override
	public void shutdown() throws IOException
	{
		// The timer is stopped before the final sends, and super.shutdown runs in the finally
		// block even if a send throws.
		cancelFeedbackTimer();
		try {
			if( hasLocomotives() )
			{
				if( feedbackEnabled ) {
					syncFunctions();
				}
				releaseAddress();
			}
		} finally {
			super.shutdown();
		}
	}

	@Override
	protected void disconnect()
	{
		writer.close();
	}

	/**
	 * Nothing is cached here: addresses and feedback values are read from the layout.
	 */
	@Override
	protected void onReset()
	{
	}

	@Override
	protected void clearQueue()
	{
		// Undoes the listener registration made in initReset.
		if( hasLocomotives() ) {
			getLocManager().removeListener( eventListener );
		}
		cancelFeedbackTimer();
		super.clearQueue();
	}

	private void startFeedbackTimer()
	{
		if( feedbackTimer != null && feedbackChannel > 0 )
		{
			FeedbackTask task = new FeedbackTask( this );
			feedbackTimer.schedule( feedbackChannel, task );
		}
	}

	void checkFeedback()
	{
		// Reached from FeedbackTask on the timer's thread.
		if( feedbackTimer != null )
		{
			try {
				readFeedback();
			}
			catch( EOFException ex )
			{
				// Any I/O failure stops polling and goes to reportError, and only failures other
				// than end-of-stream are logged as well. Any other exception is only logged, and
				// polling continues.
				cancelFeedbackTimer();
				reportError( ex );
			}
			catch( IOException ex )
			{
				cancelFeedbackTimer();
				logger.warning( "Feedback could not be checked:" + ex );
				reportError( ex );
			}
			catch( Exception ex )
			{
				logger.severe( "Unexpected exception in feedback timer task:" + ex );
			}
		}
	}

	private void cancelFeedbackTimer()
	{
		// The already-stopped check lets both clearQueue and shutdown call this without shutting
		// the scheduler down twice.
		if( feedbackTimer != null && !feedbackTimer.isStopped() )
		{
			feedbackTimer.shutdown( 100 );
			logger.fine( "Feedback timer canceled" );
		}
	}

	protected void releaseLocomotive( Locomotive2 loc )
	{
		try {
			// Speed 0 (data byte 0) is sent to a free address. When no free address is found,
			// nothing is sent.
			int address = findFreeAddress();
			if( address > 0 )
			{
				writer.sendBytes( 0, address );
				logger.config( "Locomotive released by using address " + address );
			}
		} catch (IOException ex) {
			// Errors go to the sink because this runs from a registry callback and cannot throw
			// IOException.
			getSink().onError(ex );
		}
	}

	private void releaseAddress() throws IOException
	{
		int address = findFreeAddress();
		if( address > 0 )
		{
			writer.sendBytes( 0, address );
			logger.fine( "Locomotives release by using address " + address );
		}
	}

	private int findFreeAddress()
	{
		// Scans down from 80 to 1 and takes the first inactive address, and only when all of those
		// are active does it scan 81 up to 254. Example: with 80 active and 79 free the result is
		// 79, and 0 means none was found.
		int address = 0;
		for( int i = RELEASE_SCAN_START; i > 0; --i ) {
			if( !isLocActive( i ) ) {
				address = i;
				break;
			}
		}
		if( address == 0 ) {
			for( int i = RELEASE_SCAN_START + 1; i < MAX_ADDRESS; i++ ) {
				if( !isLocActive( i ) ) {
					return i;
				}
			}
		}
		return address;
	}

	public final void sendStop() throws IOException
	{
		writer.sendByte( STOP_CODE );
		// The status is published only after the byte has been written, because a failed write
		// throws first.
		publishStatus( InterfaceStatus.STOP );
	}

	public final void sendGo() throws IOException
	{
		writer.sendByte( GO_CODE );
		publishStatus( InterfaceStatus.GO );
	}

	public void onLocomotiveChanged( Locomotive2 locomotive )
	{
	}

	public void onEvent( Signal signal ) {}

	/**
	 * The P50 command set reads no locomotive state back.
	 */
	public void refreshLocomotive( Locomotive2 loc )
	{
		logUnsupported( "refreshLocomotive" );
	}

	/**
	 * The P50 command set reads no accessory state back.
	 */
	public void refreshAccessory( Signal signal )
	{
		logUnsupported( "refreshAccessory" );
	}

	public void sendLocControl( Locomotive2 loc, int func, TrainDirection dir, boolean value )
	{
		handleLoc( LocSpeedRequest.of( loc, func, dir, value ) );
	}

	@Override
	protected boolean setSpeedStep( LocSpeedRequest request, int speed ) throws IOException
	{
		int address = request.getAddress();

		// Example: speed 7 forward gives 7 + 16 = 23, and speed 7 in reverse gives 7. Speeds above
		// 15 keep only their low four bits, so 20 becomes 4.
		int data = speed & LOW_GROUP_MASK;
		if( request.isForward() ) {
			data += GROUP_HIGH_OFFSET;
		}
		writer.sendBytes( data, address );
		return true;
	}

	@Override
	protected boolean emergencyStop( LocSpeedRequest request ) throws IOException
	{
		int address = request.getAddress();
		boolean forward = request.isForward();
		// A first request sends the function group twice, and a repeated request sends it once.
		sendFunctionGroup( address, forward );
		if( !request.isRepeated() ) {
			sendFunctionGroup( address, forward );
		}
		return true;
	}

	@Override
	protected boolean wantsSpeed( LocSpeedRequest request ) throws IOException
	{
		// Repeated requests resend the function group, and every request is accepted.
		if( request.isRepeated() ) {
			sendFunctionGroup( request.getAddress(), request.isForward() );
		}
		return true;
	}

	@Override
	protected int toDccSpeed( DecoderSpec spec, int speedStep )
	{
		// Speed steps pass through unchanged in both directions.
		return speedStep; // no conversion needed
	}

	@Override
	protected int fromDccSpeed( DecoderSpec spec, int dccSpeed )
	{
		return dccSpeed;
	}

	@Override
	public final void setLocDirection( Locomotive2 loc, TrainDirection direction ) throws IOException
	{
		int locNumber = loc.getAddress();
		if( locNumber < 1 || locNumber > MAX_ADDRESS ) {
			return;
		}
		// No command is sent when the address is out of range or the direction is already set.
		if( loc.getDirection() == direction ) {
			return;
		}

		// The function group carrying f0 is sent first, and then the new direction is applied to
		// the layout's locomotives.
		sendFunctionGroup( locNumber, loc.getFunctionState().isSet( 0 ) );
		sendLocDirection( loc, direction );
	}

	/**
	 * Passes the direction the locomotive was turned to on to the locomotives of the layout.
	 */
	private void sendLocDirection( Locomotive2 loc, TrainDirection direction )
	{
		getLocManager().applyDirection( loc, direction );
	}

	private void sendFunctionGroup( int address, boolean value ) throws IOException
	{
		// With value true the data bytes 16 then 31 are sent, and with false 0 then 15, both to
		// the same address.
		int group1 = value ? MAX_FUNCTION - LOW_GROUP_MASK : 0;
		int group2 = value ? MAX_FUNCTION : LOW_GROUP_MASK;

		// Holding the writer keeps other sends that lock it from slipping between the two pairs.
		synchronized( writer ) {
			writer.sendBytes( group1, address );
			writer.sendBytes( group2, address );
		}
	}

	public void sendLocFunctions( Locomotive2 locomotive, BitVector functions )
	{
		updateFunctions( locomotive, functions );
	}

	@Override
	protected boolean sendFunctions( Locomotive2 locomotive, int address, BitVector functions, int offset ) throws IOException
	{
		// The result is true when f0 or the four-bit block changed and a command was issued for
		// it.
		boolean result = false;
		BitVector currentFunctions = locomotive.getFunctionState();

		// function 0 is sent with a speed request
		int startIndex = offset;
		// At offset 0, a change of f0 goes out as a speed request at the current target step and
		// direction, and the block then starts at index 1.
		if( offset == 0 )
		{
			boolean f0Value = functions.isSet( 0 );
			if( currentFunctions.isSet( 0 ) != f0Value )
			{
				LocSpeedRequest request = LocSpeedRequest.of( locomotive, locomotive.getTargetStep(), locomotive.getDirection(), f0Value );
				handleLoc( request );
				result = true;
			}
			startIndex = 1;
		}

		// The next four function bits are compared with the current state and, if they differ,
		// sent with 0x40 set. For example, bits 0b0101 are sent as 0x45.
		int newBits = (int)functions.bitsAt( startIndex, 4 );
		if( currentFunctions.bitsAt( startIndex, 4 ) != newBits ) {
			writer.sendBytes( newBits | 0x40, address );
			result = true;
		}
		startIndex += 4;

		return result;
	}

	protected AccessoryCommand createEvent( Address address, int aspect, Signal signal )
	{
		// The address number fills the high byte, and the low byte holds 0x22 for green or 0x21
		// otherwise. For example, address 5 green gives 0x0522.
		return AccessoryCommand.of( ( address.getNumber() & 0xFF ) << Byte.SIZE
				| ( address.getDirection().isGreen() ? FORWARD_TYPE : REVERSE_TYPE ) );
	}

	protected ResultCode sendAccessoryCommand( AccessoryCommand command, boolean state ) throws IOException
	{
		// Switching on writes the command word, while switching off writes the single release byte
		// whatever the command is.
		if( state ) {
			int word = command.getWord();
			writer.sendWord( word );
		}
		else {
			writer.sendByte( RELEASE_CODE );
		}
		return ResultCode.SUCCEEDED; // not really verified!
	}

	public void checkFeedbackModule( int address ) throws IOException
	{
		// -1 marks an address that was not queried, so no value is set.
		int result = queryFunctionState( address );
		if( result != -1 )
		{
			setValue( address, result );
		}
	}

	public final void readFeedback() throws IOException
	{
    	// Polls as many modules as there are table entries, at most 31.
    	int count = getTableEntries().size();
		if( count > 0 )
		{
			if( count > MAX_FUNCTION_BITS ) {
				count = MAX_FUNCTION_BITS;
			}

    		// Example: 10 entries give the header 0x80 + 10 = 0x8A and room for ten reply words.
    		int header = FEEDBACK_REQUEST_FLAG + count;
	    	int values[] = new int[ count ];
	    	int read = writer.requestWords( header, values );
    		// Only the words actually read are stored, the first one as module 1.
    		for( int i = 0; i < read; i++ )
    		{
    			setValue( i + 1, values[ i ] );
    		}
		}
	}

	private final int queryFunctionState( int address ) throws IOException
	{
		int result = -1;
		// Addresses outside 1 to 31 are not queried and return -1, which checkFeedbackModule ignores.
		if( address >= 1 && address <= MAX_FUNCTION )
		{
			// Example: address 3 gives the header 0xC0 + 3 = 0xC3.
			int header = FEEDBACK_RESPONSE_FLAG + address;
			result = writer.requestWord( header );
		}
		return result;
	}

	@Override
	public final void setRegister( int cv, int value ) throws IOException
	{
		// Register numbers outside 1 to 255 and values outside 0 to 255 are ignored without any
		// message.
		if( cv < 1 || cv > MAX_ADDRESS || value < 0 || value > MAX_ADDRESS ) {
			return;
		}
		// The fixed sequence runs between a stop and a go, under the writer lock, so no other
		// command that locks the writer falls between its bytes.
		sendStop();
		synchronized( writer )
		{
			writer.sendBytes( RELEASE_SCAN_START, 0 );
			writer.sendBytes( RELEASE_SCAN_START, LOW_GROUP_MASK );
			writer.sendByte( GO_CODE );
			writer.sendBytes( cv, 0 );
			writer.sendBytes( RELEASE_SCAN_START, 0 );
			writer.sendBytes( cv, LOW_GROUP_MASK );
			writer.sendBytes( cv, 0 );
			writer.sendBytes( value, LOW_GROUP_MASK );
			writer.sendByte( STOP_CODE );
		}
		sendGo();
	}

	@Override
	protected ResultCode sendCommand( Marker command, boolean state ) throws IOException
	{
		// The cast holds for commands built by buildAccessoryCommand, which always returns an
		// AccessoryCommand.
		return sendAccessoryCommand( (AccessoryCommand)command, state );
	}

	@Override
	protected Marker buildAccessoryCommand( Address address, int aspect, Signal signal )
	{
		return createEvent( address, aspect, signal );
	}
}
