/*
 * Drives a command station over a CommandChannel: it configures decoders, sends locomotive speed
 * and function commands, switches and reserves turnouts, and reads back locomotive, turnout and
 * feedback state. Locomotive commands run on a serial queue. An optional event timer calls
 * pollEvents, which queries an event word and then fetches only the kinds of change that word
 * flags. Status flags live in an EnumSet guarded by its own monitor. The power-on bit seen in
 * handleStatus wakes command loops that are waiting on the LOG monitor after a power-off response.
 * initReset opens the channel, so it must run before any other method here reads or writes through
 * it.
 */
package nl.gallafen.train.control.intellibox;

import java.io.EOFException;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.command.CommandCode;
import nl.gallafen.train.command.ResponseCode;
import nl.gallafen.train.command.SystemStatus;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.DecoderController;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.control.LocoUpdate;
import nl.gallafen.train.control.LockDevice;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.ResultCode;
import nl.gallafen.train.control.SerialExecutor;
import nl.gallafen.train.control.TaskQueue;
import nl.gallafen.train.control.SwitchData;
import nl.gallafen.train.control.TaskScheduler;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.LinkedItem;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.control.protocol.MotorolaVariant;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.protocol.Protocol;

/**
 * Subclasses supply process(), which receives the version data read during reset; every other
 * exchange with the station goes through the single locator channel.
 */
public abstract class AbstractStation extends DecoderController  {
	private static Logger logger = Logger.getLogger( VersionInfoCommunicator.class.getName());

	/**
	 * Upper bound for locomotive addresses; commands check the range 1..9999, and the value is
	 * also handed to the superclass.
	 */
	private static final int MAX_LOCO_ADDRESS = 9999;

	/**
	 * Turnout addresses are accepted only strictly below this bound, so the usable range is
	 * 1..1023.
	 */
	private static final int MAX_SWITCH_ADDRESS = 1024;

	/**
	 * Cap on feedback modules read or checked; larger table sizes are clamped to 128.
	 */
	private static final int MAX_FEEDBACK_MODULES = 128;

	private static final int SHORT_DELAY_MS = 250;

	// Interval between sending retries, in milliseconds
	private static final int MEDIUM_DELAY_MS = 500;

	// Interval between sending retries, in milliseconds
	private static final int LONG_DELAY_MS = 1000;

	/**
	 * Bit masks: updateFeedbackBits tests several of them against the event word. CAP_BIT_8 also
	 * serves as the 8-bit block size for function commands and as the extra function count in
	 * extended mode.
	 */
	public static final int CAP_BIT_1 = 0x0001;

	public static final int CAP_BIT_48 = 0x0030;

	public static final int CAP_BIT_4 = 0x0004;

	public static final int CAP_BIT_8 = 0x0008;

	public static final int CAP_BIT_256 = 0x0100;

	public static final int CAP_BIT_512 = 0x0200;

	public static final int CAP_BIT_1024 = 0x0400;

	public static final int CAP_BIT_2048 = 0x0800;

	public static final int CAP_BIT_4096 = 0x1000;

	public static final int CAP_BIT_8192 = 0x2000;

	public static final int CAP_BIT_16384 = 0x4000;

	public static final int CAP_BIT_131072 = 0x020000;

	public static final int CAP_BIT_262144 = 0x040000;
	
	/**
	 * Single-bit masks for status, event and accessory bytes. FLAG_32 and FLAG_64 shifted left by
	 * 8 give the 0x2000 reservation bit and the 0x4000 assign bit of a 16-bit turnout word.
	 */
	public static final int FLAG_1 = 0x01;

	public static final int FLAG_2 = 0x02;

	public static final int FLAG_4 = 0x04;

	public static final int FLAG_8 = 0x08;

	public static final int FLAG_16_PUBLIC = 0x10;

	private static final int FLAG_64 = 0x40;

	private static final int FLAG_32 = 0x20;

	private static final int FLAG_16 = 0x10;
	
	/**
	 * Monitor used only for power signalling: waitPowerOff waits on it, and handleStatus, through
	 * notifyPowerOn, wakes all waiters when the station reports power on.
	 */
	private final Object LOG = new Object();

	/**
	 * Status flags currently reported by the station; every access synchronizes on this set, and
	 * notifyInfo turns it into the published device text.
	 */
	private final EnumSet activeModules = EnumSet.noneOf( SystemStatus.class);

	/**
	 * Present only when locking was requested; when present, each speed and function command first
	 * lets it configure the decoder.
	 */
	private final LockDevice lockDevice;

	/**
	 * Number of functions beyond the first eight; 0 disables the extended function reads and the
	 * FUNCX and FUNC34 blocks.
	 */
	private final int functionCount;

	/**
	 * Enables reservation bits in turnout words, reservation states when reading turnouts, and
	 * TRNTFREE on shutdown.
	 */
	private final boolean intelligentMode;

	private final CommandChannel locator;

	private final SerialExecutor locQueue;

	/**
	 * Created only for a positive event time; runs pollEvents through EventCheckTask.
	 */
	private final TaskScheduler eventTimer;

	private final int eventInterval;

	public AbstractStation( final Layout model, final ConnectionListener driver,
			final Connection socket, final int eventTime, final int functions,
			final boolean intelMode, final boolean locking) {

		super( model, driver, MAX_LOCO_ADDRESS, MAX_SWITCH_ADDRESS);

		this.locator = new CommandChannel( socket, driver);
		// Without locomotives there is no queue, so sendLocControl and sendLocFunctions must only
		// be called when hasLocomotives() holds.
		this.locQueue = hasLocomotives() ? new SerialExecutor( "Locomotive Queue IB") : null;
		this.eventTimer = eventTime > 0 ? new TaskScheduler( "Event timer", 8) : null;
		this.lockDevice = locking ? new LockDevice() : null;

		this.eventInterval = eventTime;
		this.functionCount = functions;
		this.intelligentMode = intelMode;
	}

	/**
	 * Returns true only when membership changed, e.g. adding HOT twice returns true, then false;
	 * callers OR these results to decide whether to republish. Callers may already hold the set's
	 * monitor, which Java allows to be re-entered.
	 */
	protected final boolean updateFlag( SystemStatus info, final boolean flag) {

		synchronized (activeModules) {

			if (flag) {

				return activeModules.add( info);
			}

			return activeModules.remove( info);
		}
	}

	/**
	 * Forgets the status flags the station reported.
	 */
	@Override
	protected void onReset() {

		synchronized (activeModules) {

			activeModules.clear();
		}
	}

	@Override
	protected void initReset() throws IOException {

		// The channel must be open before the version read below; the read result goes to the
		// subclass's process().
		locator.open();
		readAll();
	}

	/**
	 * Sends SENSOFF, then reads every feedback module up to the table size and stores each
	 * module's value.
	 */
	@Override
	protected void initLocoConfig() throws IOException {

		clearSensors();
		readAllFeedback();
	}

	@Override
	protected void finish() {

		scheduleEventTimer();
	}

	@Override
	public void shutdown() throws IOException {

		try {

			if (hasAccessories()) {

				releaseTurnouts();
			}

		} finally {

			// Runs in finally so the inherited shutdown still happens when releasing turnouts
			// throws.
			super.shutdown();
		}
	}

	@Override
	protected void disconnect() {

		// Closes the channel first, then frees the lock device if one was created.
		locator.close();

		if (lockDevice != null) {

			lockDevice.release();
		}
	}

	@Override
	protected void clearQueue() {

		// Stops this class's two executors, the timer and then the locomotive queue, before the
		// inherited queue is cleared.
		stopEventTimer();
		shutdownLocQueue();
		super.clearQueue();
	}

	private void shutdownLocQueue() {

		if (locQueue != null) {

			locQueue.shutdown();
			logger.fine( "Loc queue shut down");
		}
	}

	// ------------------------------------
	// Feedback check and error handling
	// ------------------------------------

	private void scheduleEventTimer() {

		// Nothing is scheduled without a timer or with a non-positive interval; the timer only
		// exists when eventTime > 0, so both checks agree.
		if (eventTimer != null && eventInterval > 0L) {
			
			eventTimer.schedule( eventInterval, new EventCheckTask( this));
		}
	}

	/**
	 * Called by EventCheckTask. An EOFException stops the timer and reports the error without
	 * logging. Any other IOException stops it, logs a warning and reports. Other exceptions are
	 * only logged and leave the timer running.
	 */
	void pollEvents() {
		
		try {

			// Check all events
			checkEvents();

		} catch (EOFException ex) {

			// Stop
			stopEventTimer();

			onError( ex);

		} catch (IOException ex) {

			// Warn
			stopEventTimer();

			logger.warning( "Events could not be checked:" + ex);
			onError( ex);

		} catch (Exception ex) {

			// Unexpected
			logger.severe( "Unexpected exception in event timer task:" + ex);
		}
	}

	private void stopEventTimer() {

		// isStopped keeps the timer from being shut down again when both pollEvents and clearQueue
		// stop it.
		if (eventTimer != null && !eventTimer.isStopped()) {

			// Stop the event timer
			eventTimer.shutdown( 50);
			logger.fine( "Event timer canceled");
		}
	}

	// ------------------------------------
	// Power methods
	// ------------------------------------

	public final void sendStop() throws IOException {

		if (isFlagSet( CommandCode.PWROFF)) {

			publishStatus( InterfaceStatus.STOP);
		}
	}

	public final void sendGo() throws IOException {

		if (isFlagSet( CommandCode.PWRON)) {

			publishStatus( InterfaceStatus.GO);
		}
	}

	public final void halt() throws IOException {

		if (isFlagSet( CommandCode.HALT)) {
		}
	}

	// ------------------------------------
	// Status methods
	// ------------------------------------

	protected final List getFeedbackData() throws IOException {

		return locator.readVersion();
	}

	/**
	 * Sends a bare command and returns true when the response is not reportable; sendStop and
	 * sendGo publish the new state only then.
	 */
	protected final boolean isFlagSet( final CommandCode code) throws IOException {

		return !locator.send( code).isReportable();
	}

	/**
	 * Reads the version data and hands the list to process(); initReset calls it right after the
	 * channel opens.
	 */
	protected void readAll() throws IOException {

		process( locator.readVersion());
	}

	protected abstract void process( final List data);

	/**
	 * Called from checkEvents when the event word carries 0x4000. Queries the STATUS byte and
	 * wakes power waiters when it has FLAG_8, then publishes GO or STOP. Under the set's monitor
	 * it updates the flags from both the event word and the status byte.
	 */
	private final void handleStatus( final long sensorBits) throws IOException {

		int flags = locator.query( CommandCode.STATUS);

		logger.fine( "Status retrieved");

		// FLAG_POWER
		final boolean powerOn = (flags & FLAG_8) != 0x0;

		if (powerOn) {

			logger.fine( "POWER ON");
			notifyPowerOn();
		}

		// Update object
		publishStatus( powerOn ? InterfaceStatus.GO : InterfaceStatus.STOP);

		// Update the misc flags
		boolean modified = false;

		synchronized (activeModules) {

			modified = updateFeedbackBits( sensorBits);

			// FLAG_HOT
			modified |= updateFlag( SystemStatus.HOT, (flags & FLAG_4) != 0x0);

			// FLAG_HALT
			modified |= updateFlag( SystemStatus.HALTED, (flags & FLAG_16_PUBLIC) != 0x0);
		}

		if (modified) {

			notifyInfo();
		}
	}

	/**
	 * Joins the descriptions of all active flags with ", " in enum declaration order, which is
	 * EnumSet's iteration order; two flags give "A, B". An empty set publishes an empty string.
	 */
	protected void notifyInfo() {

		String info;

		synchronized (activeModules) {

			if (activeModules.isEmpty()) {

				info = "";
				logger.warning( "No info");

			} else {

				final StringBuilder sb = new StringBuilder();

				int i = 0;
				for (Iterator it = activeModules.iterator(); it.hasNext();) {

					if (i > 0) {

						sb.append( ", ");
					}

					final SystemStatus flag = (SystemStatus) it.next();
					sb.append( flag.getDescription());
					i++;
				}

				info = sb.toString();

				if (logger.isLoggable( Level.WARNING)) {

					// Result log
					logger.warning( info);
				}
			}
		}

		publishMeasurements( DeviceInfo.of( info));
	}

	// ------------------------------------
	// Power on & off locks
	// ------------------------------------

	private void notifyPowerOn() {

		synchronized (LOG) {

			LOG.notifyAll();
		}
	}

	/**
	 * Waits at most 5 seconds for notifyPowerOn. Callers retry after a timeout as well as after a
	 * wake-up, so a missed notification only delays the retry. An interrupt restores the thread's
	 * interrupt flag and returns.
	 */
	private void waitPowerOff() {

		synchronized (LOG) {

			try {

				LOG.wait( 5000L);

			} catch (InterruptedException ex) {

				logger.info( "Power off lock interrupted");
				Thread.currentThread().interrupt();
			}
		}
	}

	// --------------------------------------------
	// Location device and function config methods
	// --------------------------------------------

	protected final void setS88Config( final int index, final int ports) throws IOException {

		locator.send( CommandCode.S88PSET, new int[] { index, ports});
	}

	/**
	 * Chooses a configuration code and speed-step value per protocol and sends LOKCFGSET. A DCC
	 * decoder with 28 steps sends {3, 28}; Motorola sends 1 for legacy and 2 otherwise, with 28
	 * steps forced for M28. Unknown protocols give config 0, and nothing is sent.
	 */
	protected final void setLocoConfig( final int address, final DecoderSpec spec)
			throws IOException {

		int config;
		int fmin;

		switch (spec.getProtocol()) {

		case MOTOROLA:
			final MotorolaDecoder motor = (MotorolaDecoder) spec;
			config = motor.isLegacy() ? 1 : 2;
			fmin = motor.getType() == MotorolaVariant.M28 ? 28 : spec.getSpeedSteps();
			break;

		case DCC:
			config = 3;
			fmin = spec.getSpeedSteps();
			break;

		case MFX:
			config = 2;
			fmin = 14;
			break;

		default:
			config = 0;
			fmin = 14;
			break;
		}

		if (config > 0) {

			locator.send( CommandCode.LOKCFGSET, address, new int[] { config, fmin});
		}
	}

	public boolean hasLockDevice() {

		return lockDevice != null;
	}

	/**
	 * Lets the lock device configure the decoder and falls back to setLocoConfig when it declines;
	 * callers check hasLockDevice first, since lockDevice may be null.
	 */
	private void applyDirection(Locomotive2 loc, DecoderSpec spec, int address) throws IOException {

		if (!lockDevice.configure( loc, spec)) {

			// Use software
			setLocoConfig( address, spec);
		}
	}

	// ------------------------------------
	// Loc speed & direction methods
	// ------------------------------------

	public final void sendLocControl( final Locomotive2 loc, final int speedStep, final TrainDirection direction,
			final boolean speedChange) {

		// Check address
		final int address = loc.getAddress();

		// Out-of-range addresses are ignored without error; valid requests run as CommandTask on
		// the locomotive queue.
		if (address > 0 && address <= MAX_LOCO_ADDRESS) {

			final LocSpeedRequest task = LocSpeedRequest.of( loc, speedStep, direction, speedChange);
			locQueue.execute( new CommandTask( this, task));
		}
	}

	@Override
	protected boolean writeSpeedStep(final LocSpeedRequest cmd, final int step) throws IOException {

		// FLAG_64 is always set, forward adds FLAG_32 and function 0 adds FLAG_16, so a forward
		// request with F0 on sends 0x70.
		int flags = FLAG_64;

		// Take address
		final int address = cmd.getAddress();

		if (hasLockDevice()) {

			applyDirection( cmd.getLocomotive(), cmd.getProtocol(), address);
		}

		// Direction bit
		if (cmd.isForward()) {

			flags |= FLAG_32;
		}

		// Function 0 bit
		if (cmd.isFunctionOn()) {

			flags |= FLAG_16;
		}

		// Do the sync call
		ResponseCode retval = sendLocoCmd( address, step, flags);

		// Check retval
		while (retval == ResponseCode.XLKPOFF || retval == ResponseCode.XNOLSPC) {

			// A power-off response waits up to 5 seconds for the power-on signal, and XNOLSPC
			// waits 1 second. The command is resent until the station answers with any other code,
			// with no limit on attempts.
			if (retval == ResponseCode.XLKPOFF) {

				// Wait for power on
				waitPowerOff();

			} else {

				pause( LONG_DELAY_MS);
			}

			// Retry
			retval = sendLocoCmd( address, step, flags);
		}

		// Any code other than none, XLKHALT or XLKPOFF reports failure to the caller.
		return retval.isNone() || retval == ResponseCode.XLKHALT || retval == ResponseCode.XLKPOFF;
	}

	private ResponseCode sendLocoCmd( int address, int step, int flags) throws IOException {

		// Build the command
		final int cmd = step & 0x7F;
		// Only the low 7 bits of the step are sent, so a step above 127 wraps; for example, 130
		// becomes 2.
		return locator.send( CommandCode.LOK, address, new int[] { cmd, flags});
	}

	// ------------------------------------
	// Function & status methods
	// ------------------------------------

	public final void refreshLocomotive(final Locomotive2 loc) throws IOException {

		int address = loc.getAddress();

		if (address > 0 && address <= MAX_LOCO_ADDRESS) {

			// Reads three status bytes; a negative result means the read failed and leaves speed
			// and direction untouched.
			int retval = locator.read( CommandCode.LOKSTS, address, 3);
			if (retval >= 0L) {

				// The low byte is the speed value passed through fromDccSpeed; the next byte
				// carries direction (FLAG_32) and function 0 (FLAG_16).
				int addr = retval & 0xFF;
				int flags = (retval >> 8) & 0xFF;

				// Check state
				final TrainDirection dir = ((flags & FLAG_32) != 0) ? TrainDirection.FORWARD : TrainDirection.BACKWARD;
				applyLocControl( loc, adjustSpeed( loc, fromDccSpeed( loc.getDecoder(), addr)), dir, (flags & FLAG_16) != 0);

				// Adapt speed
				setLocSpeedFraction( loc, loc.getAcceleration());
			}

			// Functions are read even when the status read failed.
			readFunctions( loc);
		}
	}

	/**
	 * Builds one function bit word from up to three reads: the base byte, then either the second
	 * address's byte or the extended blocks. It hands the word to updateFunctions together with
	 * the locomotive's current function 0 state.
	 */
	private void readFunctions(final Locomotive2 loc) throws IOException {

		int address = loc.getAddress();

		if (address >= 0 && address <= MAX_LOCO_ADDRESS) {

			long funcs = locator.read( CommandCode.FUNCSTS, address, 1);

			if (funcs >= 0L) {

				final int mfxAddress = loc.getSecondAddress();
				// With a second address, its byte is placed just above the first steps-1 bits of
				// the base byte; with 4 speed steps the base keeps bits 0..2 and the second byte
				// starts at bit 3.
				if (mfxAddress != 0) {

					long xFuncs = locator.read( CommandCode.FUNCSTS, mfxAddress, 1);

					if (xFuncs >= 0L) {

						final int steps = getSpeedSteps( loc.getDecoder());
						if (steps > 0) {

							final int bits = steps - 1;
							funcs = (funcs & ((1 << bits) - 1)) | (xFuncs << bits);
						}
					}

				} else if (functionCount > 0) {

					// FUNCXSTS fills bits 8..15. If functionCount exceeds 8, FUNC34STS fills from
					// bit 16, reading 2 bytes when more than 8 functions remain. With
					// functionCount 8 there is no third read; with 20, remain is 12 and 2 bytes
					// are read.
					int bits = 8;
					int remain = functionCount;

					long xFuncs = locator.read( CommandCode.FUNCXSTS, address, 1);
					if (xFuncs >= 0L) {

						funcs |= (xFuncs << bits);
						remain -= bits;

						if (remain > 0) {

							// Check extended functions
							final int length = remain > bits ? 2 : 1;
							final long funcEtc = locator.read( CommandCode.FUNC34STS, address, length);
							if (funcEtc >= 0L) {

								// The third block starts after the base and extended bytes,
								// so the shift is always 16.
								funcs |= (funcEtc << (bits * 2));
							}
						}
					}
				}
			}

			// A failed base read (negative) skips the update; the extra reads are only attempted
			// after a successful base read.
			if (funcs >= 0L) {

				updateFunctions( loc, BitVector.ofValue( loc.getFunctionState().isSet( 0), funcs));
			}
		}
	}

	public final void sendLocFunctions(final Locomotive2 loc, final BitVector pattern) {

		// Check address
		final int address = loc.getAddress();

		if (address > 0 && address <= MAX_LOCO_ADDRESS) {

			// Runs as FunctionStatusTask on the locomotive queue; invalid addresses are ignored.
			locQueue.execute( new FunctionStatusTask(this, loc, pattern));
		}
	}

	/**
	 * Sends only the blocks whose bits differ from the current state: function 0 through a speed
	 * request, then 8 functions with FUNC, the next 8 with FUNCX and up to 16 more with FUNC34.
	 * With functionCount 8 and start 0 that covers F0, F1..F8 and F9..F16. Returns true when F0
	 * changed or any block sent was accepted.
	 */
	@Override
	protected boolean sendFunctions( final Locomotive2 loc, final int address, final BitVector pattern, int start)
			throws IOException {

		// Calculate
		int blockSize = CAP_BIT_8;
		int remaining = 8 + functionCount;

		if (hasLockDevice()) {

			applyDirection( loc, loc.getDecoder(), address);
		}

		// Storage
		boolean retval = false;

		// Check difference
		final BitVector existing = loc.getFunctionState();

		if (start == 0) {

			// Function 0 is sent along with the speed command
			boolean needed = pattern.isSet( 0);
			if (existing.isSet( 0) != needed) {

				calculateSpeed( LocSpeedRequest.of( loc, loc.getCurrentStep(), loc.getDirection(), needed));
				retval = true;
			}

			// Function 0 is handled, so the blocks start at bit 1.
			start++;
		}

		// First function block
		int bits = (int) pattern.bitsAt( start, blockSize);
		if (existing.bitsAt( start, blockSize) != bits) {

			retval |= sendRetry( CommandCode.FUNC, address, bits, blockSize);
		}

		start += blockSize;
		remaining -= blockSize;

		if (remaining > 0) {

			// Function X block
			bits = (int) pattern.bitsAt( start, blockSize);
			if (existing.bitsAt( start, blockSize) != bits) {

				retval |= sendRetry( CommandCode.FUNCX, address, bits, blockSize);
			}

			start += blockSize;
			remaining -= blockSize;

			if (remaining > 0) {

				// Function 3/x block
				int length = Math.min( remaining, 16);
				bits = (int) pattern.bitsAt( start, length);
				if (existing.bitsAt( start, length) != bits) {

					retval |= sendRetry( CommandCode.FUNC34, address, bits, length);
				}

				start += length;
				remaining -= length;
			}
		}

		return retval;
	}

	// ------------------------------------
	// Error handling
	// ------------------------------------

	protected boolean sendRetry( final CommandCode code, final int address, final int bits,
			final int length) throws IOException {

		ResponseCode retval = sendWithStatus( code, address, bits, length);
		while (retval == ResponseCode.XLKPOFF || retval == ResponseCode.XNOLSPC) {

			// Same retry rule as writeSpeedStep: wait up to 5 seconds for power on after XLKPOFF,
			// pause 1 second after XNOLSPC, and retry with no attempt limit.
			if (retval == ResponseCode.XLKPOFF) {

				// Wait for power on
				waitPowerOff();

			} else {

				pause( LONG_DELAY_MS);
			}

			// Retry
			retval = sendWithStatus( code, address, bits, length);
		}

		return retval.isNone() || retval == ResponseCode.XLKHALT || retval == ResponseCode.XLKPOFF;
	}

	private ResponseCode sendWithStatus( final CommandCode code, final int address, final int bits,
			final int length) throws IOException {

		// Blocks of up to 8 bits go as one byte through sendByte; longer blocks are split into
		// bytes below.
		if (length <= CAP_BIT_8) {

			final int cmd = bits & 0xFF;
			return locator.sendByte( code, address, cmd);
		}

		// Rounds up to whole bytes, lowest byte first: length 12 gives 2 bytes, and length 16 with
		// bits 0x1234 gives {0x34, 0x12}.
		final int limit = (length + 8 - 1) / 8;
		final int[] buffer = new int[limit];

		int value = bits;

		for (int i = 0; i < limit; i++) {

			// Take first 8 bits
			buffer[i] = (value & 0xFF);

			// Shift to next set of 8
			value >>>= 8;
		}

		return locator.send( code, address, buffer);
	}

	// ------------------------------------
	// Accessory methods
	// ------------------------------------

	@Override
	public final void onAccessoryEvent( final Signal signal, final ReservationState2 info) {

		// Walks the chain until it ends or reaches an empty element, queuing a reservation update
		// for each head's number with the event's reserved flag.
		RouteChain section = signal.getSegment();

		while (section != null && !section.isEmpty()) {

			updateSection( section.getHead().getNumber(), info.isReserved());
			section = section.getNext();
		}
	}

	private void updateSection( final int address, final boolean reserved) {

		// Address 0 and addresses of 1024 or more are ignored; each accepted address is submitted
		// on that address's task queue.
		if (address > 0 && address < MAX_SWITCH_ADDRESS) {

			// Take task
			final TaskQueue tasks = queueFor( address);

			new AccessoryReservation( this, tasks, address, reserved).submit();
		}
	}

	/**
	 * Sends a turnout word made of the 11-bit address, with 0x1000 always set and 0x2000 added
	 * when reserved, and without the assign bit; address 5 reserved sends 0x3005. Failures are
	 * logged and passed to onError instead of thrown.
	 */
	void reserveAccessory( final int address, final boolean reserved) {

		try {

			int base = address & 0x7FF;

			if (reserved) {

				base |= FLAG_32 << 8;
			}

			final SwitchData request = SwitchData.of( base | 0x1000);
			sendRequest( request, false);

		} catch (IOException ex) {

			logger.severe( "Could not write accessory reservation on address " + address);
			onError( ex);
		}
	}

	@Override
	protected Marker buildAccessoryCommand(Address target, int result, Signal signal) {

		return createTurnoutRequest(target, result, signal);
	}

	protected SwitchData createTurnoutRequest(
			final Address target, final int result, final Signal signal) {

		// The address takes bits 0..10 and green adds 0x8000, so address 12 green gives 0x800C; in
		// intelligent mode a reserved signal also adds 0x2000.
		int base = target.getNumber() & 0x7FF | (target.getDirection().isGreen() ? 0x8000 : 0);

		if (intelligentMode && signal.getReservation().isReserved()) {

			base |= FLAG_32 << 8;
		}

		return SwitchData.of( base);
	}

	@Override
	protected ResultCode sendCommand(Marker command, boolean doAssign) throws IOException {
		return sendRequest((SwitchData) command, doAssign);
	}

	protected ResultCode sendRequest( final SwitchData command, final boolean assign)
			throws IOException {

		int encoded = command.getValue();

		if (assign) {

			// Assign adds 0x4000, the same bit that applyAccessoryStatus passes back as the fourth
			// setAccessories argument.
			encoded |= FLAG_64 << 8;
		}

		// Prepare for send of command
		ResponseCode retval = sendTurnout( encoded);

		// Check retval
		while (retval == ResponseCode.XPWOFF || retval == ResponseCode.XNOTSPC || retval == ResponseCode.XLOWTSP) {

			// XPWOFF waits up to 5 seconds for power on, while XNOTSPC and XLOWTSP pause 500 ms.
			// The word is resent until another code arrives, and only a none response counts as
			// success.
			if (retval == ResponseCode.XPWOFF) {

				// Wait for power on
				waitPowerOff();
			}

			else {

				pause( MEDIUM_DELAY_MS);
			}

			// Retry
			retval = sendTurnout( encoded);
		}

		return retval.isNone() ? ResultCode.SUCCEEDED : ResultCode.FAILED;
	}

	private ResponseCode sendTurnout( int encoded) throws IOException {
		return locator.sendWord( CommandCode.TRNT, encoded);
	}

	public void releaseTurnouts() throws IOException {

		if (intelligentMode) {

			locator.send( CommandCode.TRNTFREE);
		}
	}

	// ------------------------------------
	// Reading activity and controlled state methods
	// ------------------------------------

	public void refreshAccessory( final Signal signal) throws IOException {

		RouteChain section = signal.getSegment();

		// Unlike onAccessoryEvent, this walks every chain element, empty ones included, and reads
		// each element's index rather than its head's number.
		while (section != null) {

			readSection( signal, section.getIndex());
			section = section.getNext();
		}
	}

	public final void readSection( final Signal signal, final int address)
			throws IOException {

		// Reads one status byte for addresses 1..1023: FLAG_1 selects DCC over Motorola, FLAG_2
		// marks the reservation and FLAG_4 green over red. A negative read changes nothing.
		if (address > 0 && address < MAX_SWITCH_ADDRESS) {

			int adr;
			adr = address & 0x7FF;
			final int retval = locator.read( CommandCode.TRNTSTS, adr, 1);

			if (retval >= 0L) {

				// Determine decoder type
				final DecoderProtocol protocol = ((retval & FLAG_1) != 0) ? DecoderProtocol.DCC
						: DecoderProtocol.MOTOROLA;
				final ReservationState2 state = sectionState( (retval & FLAG_2) != 0);

				// Check controlled and reservation bit
				setAccessories( address,
						(retval & FLAG_4) != 0 ? AccessoryColor.GREEN : AccessoryColor.RED, protocol, false, state);
			}
		}
	}

	/**
	 * Returns null outside intelligent mode, which callers take as no reservation information;
	 * readTurnoutGroup then leaves the signal's reservation alone.
	 */
	private final ReservationState2 sectionState(final boolean reserved) {

		ReservationState2 state;

		if (!intelligentMode) {

			state = null;

		} else if (reserved) {

			state = ReservationState2.RESERVED;

		} else {

			state = ReservationState2.FREE;
		}

		return state;
	}

	public final void readTurnoutGroup( final int number) throws IOException {

		// Two bytes describe eight turnouts: in the low byte bit i gives the state of the i-th
		// turnout, and in the high byte its reservation. Group 3 covers addresses 17..24, so bit 0
		// is address 17.
		final int values = locator.readGroup( CommandCode.TRNTGRP, number, 2);

		if (values >= 0L) {

			final int controlled = values & 0xFF;
			final int info = (values >> 8) & 0xFF;

			int address = (number - 1) * 8 + 1;
			int mask = 0x0001;

			for (int i = 0; i < 8; i++) {

				final AccessoryColor state = (controlled & mask) != 0 ? AccessoryColor.GREEN : AccessoryColor.RED;

				for (LinkedItem item = getListenersAt(address, state); item != null; item = item.getNext()) {

					final Signal signal = (Signal) item.getItem();

					// Occupied signals keep their state but still take the reservation below.
					if (!signal.isOccupied()) {

						final State current = signal.requestState(address, state, true);
						if (current.isEnabled()) {

							publishEventTimed( signal, current);
						}
					}

					final ReservationState2 reservation = sectionState( (info & mask) != 0);
					if (reservation != null) {

						signal.setReservation( reservation);
					}
				}

				address++;
				mask <<= 1;
			}
		}
	}

	public final void clearSensors() throws IOException {

		locator.send( CommandCode.SENSOFF);
	}

	public void checkFeedbackModule( final int address) throws IOException {

		int table = address;

		// Only modules 1..128 are read; other numbers are ignored.
		if (table >= 1 && table <= MAX_FEEDBACK_MODULES) {

			prepareFeedback( table);
			readFeedbackBlock( table);
		}
	}

	public void readAllFeedback() throws IOException {

		// Table sizes above 128 are clamped, prepareFeedback gets the final count, and modules are
		// then read from 1 to count.
		int count = getTableSize();

		if (count > 0) {

			if (count > MAX_FEEDBACK_MODULES) {

				count = MAX_FEEDBACK_MODULES;
			}

			prepareFeedback( count);

			for (int i = 0; i < count; i++) {

				readFeedbackBlock( i + 1);
			}
		}
	}

	/**
	 * Hook run before feedback reads, given the module count from readAllFeedback or the single
	 * module number from checkFeedbackModule; here it does nothing.
	 */
	protected void prepareFeedback( int count) throws IOException {

		// Nothing
	}

	protected final void readFeedbackBlock( final int address)
			throws IOException {

		// A negative result means the read failed, and the module keeps its previous value.
		final int retval = locator.readFeedback( address);

		if (retval >= 0) {

			setValue( address, retval);
		}
	}

	private void applyAccessoryStates() throws IOException {

		for (Iterator it = locator.readFeedbackEvents().iterator(); it.hasNext();) {

			final FeedbackEvent entry = (FeedbackEvent) it.next();
			setValue( entry.getModule(), entry.getValue());
		}
	}

	private void applyDefault() throws IOException {

		for (Iterator it = locator.readLocoEvents().iterator(); it.hasNext();) {

			final LocoUpdate entry = (LocoUpdate) it.next();
			updateLocosOfType( entry, Protocol.DEFAULT);
		}
	}

	private void applyAccessoryStatus() throws IOException {

		// Each packed word uses the same layout as outgoing turnout words: 0x7FF for the address,
		// 0x8000 for green and 0x2000 for reserved, with 0x4000 passed through as setAccessories'
		// fourth argument.
		for (final int packed : locator.readTurnoutEvents()) {

			final int address = packed & 0x7FF;
			final AccessoryColor state = (packed & 0x8000) != 0 ? AccessoryColor.GREEN : AccessoryColor.RED;
			final ReservationState2 info = sectionState( (packed & 0x2000) != 0);

			setAccessories( address, state, DecoderProtocol.DEFAULT, (packed & 0x4000) != 0,
					info);
		}
	}

	/**
	 * Queries the event word and reacts per bit. FLAG_8 publishes STOP, 0x4000 triggers a full
	 * status read, FLAG_4 fetches feedback events, FLAG_1 locomotive events and 0x30 turnout
	 * events. Each kind is fetched only when the layout has that kind of device.
	 */
	public final void checkEvents() throws IOException {

		final long sensorBits = locator.query( CommandCode.EVENT);

		final boolean powerOff = (sensorBits & FLAG_8) != 0;
		if (powerOff) {

			publishStatus( InterfaceStatus.STOP);
			logger.fine( "POWER OFF");
		}

		// handleStatus already updates the fault flags from this word, so the else branch updates
		// them only when no status read happens.
		if ((sensorBits & (FLAG_64 << 8)) != 0) {

			handleStatus( sensorBits);

		} else if (updateFeedbackBits( sensorBits)) {

			notifyInfo();
		}

		if ((sensorBits & FLAG_4) != 0) {

			if (hasFeedbacks()) {

				applyAccessoryStates();
			}
		}

		if ((sensorBits & FLAG_1) != 0) {

			if (hasLocomotives()) {

				applyDefault();
			}
		}

		if ((sensorBits & (FLAG_16_PUBLIC | FLAG_32)) != 0) {

			if (hasAccessories()) {

				applyAccessoryStatus();
			}
		}
	}

	/**
	 * Maps seven event-word bits to fault flags, e.g. CAP_BIT_1024 to INT_SHORT, and returns true
	 * when any flag changed.
	 */
	private boolean updateFeedbackBits(final long info) {

		boolean modified = false;

		synchronized (activeModules) {

			// FLAG_AS_HOT
			modified = updateFlag( SystemStatus.HOT, (info & CAP_BIT_8192) != 0);

			modified |= updateFlag( SystemStatus.INT_SHORT, (info & CAP_BIT_1024) != 0);
			modified |= updateFlag( SystemStatus.EXT_SHORT, (info & CAP_BIT_256) != 0);
			modified |= updateFlag( SystemStatus.PT_SHORT, (info & CAP_BIT_4096) != 0);
			modified |= updateFlag( SystemStatus.RS_SHORT, (info & CAP_BIT_2048) != 0);

			// FLAG_RS232_OVERFLOW
			modified |= updateFlag( SystemStatus.RS232_OVERFLOW, (info & CAP_BIT_131072) != 0);

			// FLAG_MEMORY
			modified |= updateFlag( SystemStatus.MEMORY, (info & CAP_BIT_262144) != 0);
		}

		return modified;
	}

	/**
	 * Builds a Version from 2, 3 or 4 bytes starting at index and returns null for any other
	 * length; only the fourth byte is read unsigned (0..255). The caller must keep index+length
	 * within the array.
	 */
	public static Version decodeValue( final byte[] data, final int index, final int length) {

		Version value = null;

		switch (length) {

		case 2:
			value = Version.of( data[index], data[index + 1]);
			break;

		case 3:
			value = Version.of( data[index], data[index + 1],
					data[index + 2]);
			break;

		case 4:
			value = Version.of( data[index], data[index + 1], data[index + 2],
					data[index + 3] & 0xFF);
			break;
		}

		return value;
	}

}
