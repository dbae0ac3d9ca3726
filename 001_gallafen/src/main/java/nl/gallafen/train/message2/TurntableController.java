/*
 * Drives a DTC turntable interface. It turns turntable level changes into TURN commands, maps
 * element addresses above 63 to polarity and halt commands, and hands lower addresses to
 * TurntableHandler as relays. Each command goes through request, which sends via MessageHandler;
 * callers treat a null reply as failure. Device messages come back through handleEvent and update
 * the turntable position, halt and polarity indicators. The sensor count from the VERSION reply
 * scales between levels and device positions in both directions, so start asks for the version
 * before it restores state. Shared values live in atomic or volatile fields.
 */
package nl.gallafen.train.message2;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.DefaultInterface;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.ConnectionSides;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.ElementState;
import nl.gallafen.train.model.Position;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TurntablePart;
import nl.gallafen.util.Status;

public final class TurntableController extends DefaultInterface
	implements RelayControl
{
	private static final Logger LOG = Logger.getLogger(TurntableController.class.getName());

	/**
	 * Addresses up to 63 are relays handled by TurntableHandler; higher ones are control events,
	 * of which only 98 and 99 have actions.
	 */
	private static final int EVENT_LIMIT = 63;

	private static final int EVENT_POLARITY = 99;

	private static final int EVENT_HALT = 98;

	private final MessageHandler handler;

	private final TurntableHandler trackHandler;

	/**
	 * Caches the turntable part last seen in restore, in setSwitch or by findTurntable, so status
	 * replies know which part to update.
	 */
	private final AtomicReference lastTurntable;

	/**
	 * Mirrors the polarity last accepted by the device or reported by it; updatePolarity compares
	 * against it so it only sends on a real change.
	 */
	private final AtomicBoolean polarityInverted;

	/**
	 * Read once from the config; a negative value or one not below the level count disables
	 * automatic polarity switching.
	 */
	private final int autoPolarityPosition;

	/**
	 * Zero until a VERSION reply carries a fourth value; zero means device positions map
	 * one-to-one to turntable levels.
	 */
	private volatile int sensorCount;

	private volatile Version version;

	protected TurntableController(Connection connection, TurntableConfig config)
	{
		super(config);
		// Unsolicited messages from the connection arrive here and are dispatched by handleEvent.
		this.handler = new MessageHandler(connection, config.getOwner(), message -> handleEvent((Message) message));
		this.trackHandler = new TurntableHandler(config.getStation().getItemProvider(), this);
		this.lastTurntable = new AtomicReference<>();
		this.polarityInverted = new AtomicBoolean();
		this.autoPolarityPosition = config.getPolarityOffset();
	}

	@Override
	public void start()
	{
		setProgress(0);

		handler.open();

		setProgress(20);
		// The version reply sets sensorCount, which the status handling during restore needs to
		// scale positions.
		requestVersion();

		setProgress(40);
		// Restoring replays stored element states to the device before events are enabled, so
		// restore work is not mixed with event traffic.
		if (isRestoreEnabled())
		{
			processEvents();
		}

		setProgress(80);
		request(DtcCommand.EVENTS_ON);

		setProgress(100);
		// go sends RESET and only fires the GO action when the device answered.
		go();
	}

	@Override
	public void disconnect()
	{
		// Event reporting is switched off before the base disconnect runs.
		request(DtcCommand.EVENTS_OFF);
		super.disconnect();
	}

	@Override
	protected void initialize()
	{
		handler.initialize();
	}

	private void processEvents()
	{
		// Check known track elements for previous values
		for (TrackPart state : getElements())
		{
			if (state instanceof TurntablePart)
			{
				TurntablePart turntablePart = (TurntablePart) state;
				// When several turntable parts exist, the last one in the element list stays
				// cached.
				lastTurntable.set(turntablePart);
			}
			else if (state instanceof ElementRef)
			{
				ElementRef elementRef = (ElementRef) state;
				ConnectionSides connectionSides = elementRef.getState();
				int address = elementRef.getAddress();

				// Addresses 64 to 97 match no case and are skipped during restore.
				if (address > EVENT_LIMIT)
				{
					switch (address)
					{
						case EVENT_POLARITY:
							setPolarity(readState(elementRef, connectionSides));
							break;
						case EVENT_HALT:
							// A stored halt state sends a non-immediate stop; any other state
							// clears the halt with RESET.
							if (readInvertedState(elementRef, connectionSides))
							{
								sendStop(false);
							}
							else
							{
								reset();
							}
							break;
						default:
					}
				}
				else
				{
					trackHandler.update(elementRef, connectionSides);
				}
			}
		}
		// Asks for the current status so the turntable display matches the device after the
		// replay.
		resetDisplay();
	}

	public void resetDisplay()
	{
		Message response = request(DtcCommand.STATUS);
		if (response != null)
		{
			handleStatus(response);
		}
	}

	public void requestVersion()
	{
		Message response = request(DtcCommand.VERSION);
		if (response != null)
		{
			handleVersion(response);
		}
	}

	private boolean reset()
	{
		return request(DtcCommand.RESET) != null;
	}

	private boolean sendStop(boolean immediate)
	{
		// Device codes: 1 for an immediate stop, 2 otherwise; setSwitch's halt element uses 1,
		// restore and stop use 2.
		int stopped = immediate ? 1 : 2;
		return request(DtcCommand.STOP, stopped) != null;
	}

	private boolean turnTo(int address, boolean forwards)
	{
		// Direction code 1 is forward and 2 backwards, the same values handleStatus reads as
		// moving forward or backwards.
		int fwd = forwards ? 1 : 2;
		if (LOG.isLoggable(Level.FINE))
		{
			LOG.fine("Turn to position=" + address + ", status=" + fwd);
		}
		// Payload is direction, 1-based device position, then a trailing 0.
		Message response = request(DtcCommand.TURN, fwd, address, 0);
		if (response == null)
		{
			LOG.warning("Could not write turntable message to interface ");
			return false;
		}
		return true;
	}

	private boolean setPolarity(boolean value)
	{
		Message response = request(DtcCommand.POLARITY, value ? 1 : 0);
		if (response == null)
		{
			LOG.warning("Could not set polarity to " + (value ? "Inverted" : "Normal"));
			return false;
		}
		// Updated only after the device answered, so a failed send leaves the mirrored polarity
		// unchanged.
		this.polarityInverted.set(value);
		return true;
	}

	@Override
	public boolean setRelay(int address)
	{
		// Payload is 1 then the relay address; TurntableHandler passes address 0 to close the open
		// relay, which the warning text reports as deactivation.
		Message response = request(DtcCommand.RELAY, 1, address);
		if (response == null)
		{
			if (LOG.isLoggable(Level.WARNING))
			{
				String warn = address == 0 ? "Could not deactivate relay" : "Could not activate relay " + address;
				LOG.warning(warn);
			}
			return false;
		}
		return true;
	}

	private Message request(CommandCode command, int... data)
	{
		// Wraps the command and values into a Message and returns the reply from
		// MessageHandler.send; every caller treats null as a failed command.
		Message request = Message.createWithData(193, command, data);
		return handler.send(request);
	}

	@Override
	public void go()
	{
		if (reset())
		{
			fireCommand(ControlAction.GO);
		}
	}

	@Override
	public void stop()
	{
		// Uses the non-immediate stop code and fires STOP only when the device answered.
		if (sendStop(false))
		{
			fireCommand(ControlAction.STOP);
		}
	}


	@Override
	public void getAccessory(TrackPart element)
	{
		if (element instanceof TurntablePart)
		{
			resetDisplay();
		}
		else if (element instanceof ElementRef)
		{

		}
	}

	@Override
	public void setSwitch(TrackPart element, ElementState state, int delay)
	{
		BitChain bits = element.getBits();
		// The address comes from the element's bit chain; an element without one counts as address
		// 0.
		int address = bits != null ? bits.getValue() : 0;
		// Address 0 means no device output, so the state is only stored locally.
		if (address == 0)
		{
			storeState(element, state);
			return;
		}
		if (element instanceof TurntablePart)
		{
			TurntablePart part = (TurntablePart) element;
			Position level = (Position) state;
			int sensors = sensorCount;
			int levels = part.getLevels().count();
			int value = level.getLevel();
			// Scales a level to a sensor position; with 48 sensors and 24 levels, level 5 gives 5
			// * 48 / 24 = 10, sent as device position 11. Without a known sensor count the level
			// is used as is.
			int sensorPosition = sensors == 0 ? value : (value * sensors / levels);
			this.lastTurntable.set(part);
			// Positions of 63 or more are dropped without storing the state or sending anything.
			if (sensorPosition < EVENT_LIMIT)
			{
				storeState(part, level);
				turnTo(sensorPosition + 1, level.isForward());
			}
		}
		else if (element instanceof ElementRef)
		{
			ElementRef elementRef = (ElementRef) element;
			ConnectionSides connectionSides = (ConnectionSides) state;
			if (address > EVENT_LIMIT)
			{
				boolean status = false;
				// The requested state is stored before the command; it is confirmed only if the
				// command succeeds, so addresses without an action stay unconfirmed.
				storeState(elementRef, connectionSides);
				switch (address)
				{
					case EVENT_POLARITY:
						status = setPolarity(readState(elementRef, connectionSides));
						break;
					case EVENT_HALT:
						// An active halt element stops immediately; releasing it sends RESET.
						status = readInvertedState(elementRef, connectionSides) ? sendStop(true) : reset();
						break;
					default:
				}
				if (status)
				{
					confirmState(elementRef, connectionSides);
				}
			}
			else
			{
				// Relay addresses go through TurntableHandler, which closes a previously active
				// relay and waits before opening the new one.
				trackHandler.process(elementRef, connectionSides, delay);
			}
		}
	}

	private void handleEvent(Message message)
	{
		// The message address carries the command code; RESET and STOP both end in handleHalt,
		// which tells them apart again.
		DtcCommand command = DtcCommand.fromCode(message.getAddress());
		switch (command)
		{
			case CHANGE:
			case STATUS:
				handleStatus(message);
				break;
			case POLARITY:
				handlePolarity(message);
				break;
			case RESET:
				handleHalt(message);
				break;
			case STOP:
				handleHalt(message);
				break;
			case VERSION:
				handleVersion(message);
				break;
			default:
				LOG.warning("Unknown event: " + message);
		}
	}

	private void handleHalt(Message message)
	{
		int status;
		if (DtcCommand.RESET.matches(message))
		{
			status = 0;
		}
		else if (DtcCommand.STOP.matches(message))
		{
			// A STOP without data counts as status 1.
			status = message.getLength() > 0 ? message.getValue(0) : 1;
		}
		else
		{
			LOG.warning("No halt message");
			return;
		}
		ElementRef element = findMessage(EVENT_HALT, false);
		if (element != null)
		{
			// Statuses 1 and 2 light the halt indicator; RESET (status 0) and any other value
			// clear it.
			boolean inverted = status == 1 || status == 2;
			setLedInverted(element, inverted);
		}
	}

	private void handlePolarity(Message message)
	{
		// An empty polarity message is ignored and changes nothing.
		if (message.getLength() == 0)
		{
			return;
		}
		// Any nonzero first value means inverted polarity.
		boolean status = message.getValue(0) != 0;
		this.polarityInverted.set(status);

		ElementRef element = findMessage(EVENT_POLARITY, false);
		if (element != null)
		{
			setLed(element, status);
		}
	}

	private void handleStatus(Message message)
	{
		boolean messageChange = DtcCommand.CHANGE.matches(message);
		if (!messageChange && !DtcCommand.STATUS.matches(message))
		{
			if (LOG.isLoggable(Level.WARNING))
			{
				LOG.warning("Wrong message type: " + message);
			}
			return;
		}
		int len = message.getLength();
		// The first two values are status and 1-based position; shorter messages are dropped.
		if (len < 2)
		{
			LOG.warning("Status message to small: " + len);
			return;
		}

		TurntablePart currentTurntable = findTurntable();
		if (currentTurntable == null)
		{
			LOG.warning("No turntable assigned");
			return;
		}

		int status = message.getValue(0);
		int position = message.getValue(1);
		// Device positions start at 1, so 0 or less cannot be mapped to a level.
		if (position <= 0)
		{
			LOG.info("Position 0 returned");
			return;
		}

		int sensorCount = this.sensorCount;
		int levelCount = currentTurntable.getLevels().count();
		// Reverses the setSwitch mapping: position 11 with 24 levels and 48 sensors gives (11 - 1)
		// * 24 / 48 = 5.
		int newPosition = sensorCount == 0 ? position - 1 : (position - 1) * levelCount / sensorCount;

		if (LOG.isLoggable(Level.FINER))
		{
			LOG.finer("Turntable position=" + position + ", status=" + status);
		}

		switch (status)
		{
			case 0:
				// Status 0 means the turntable stopped, so the level is confirmed while keeping
				// the current state's direction.
				confirmState(currentTurntable, Position.of((int) newPosition, currentTurntable.getState().isForward()));
				LOG.fine("Turntable reached end state");
				break;
			// While moving, the state is updated only when the reported level differs from the
			// actual one, which avoids repeated updates for the same position.
			case 1: // Direction forward
				if (isMisaligned(currentTurntable, newPosition))
				{
					updateState(currentTurntable, Position.of(newPosition, true));
				}
				break;
			case 2: // Direction backwards
				if (isMisaligned(currentTurntable, newPosition))
				{
					updateState(currentTurntable, Position.of(newPosition, false));
				}
				break;
			// With no halt element configured, the emergency is posted as a short-lived notice
			// instead.
			case 3: // Display emergency break if available
				ElementRef element = findMessage(EVENT_HALT, false);
				if (element != null)
				{
					setLedInverted(element, true);
				}
				else
				{
					logUnsupported(currentTurntable.getName() + ": Turntable emergency break");
				}
				LOG.warning("Turntable emergency break");
				break;
			default:
				break;
		}

		// Runs after every status that passed the checks above, including emergency and unknown
		// status codes.
		updatePolarity(newPosition, levelCount);

		// A CHANGE with a third value names the relay element to mark active, preferring the
		// element TurntableHandler already has as active.
		if (len >= 3 && messageChange)
		{
			ElementRef element = findMessage(message.getValue(2), true);
			trackHandler.activate(element);
		}
	}

	private static boolean isMisaligned(TurntablePart currentTurntable, int newPosition)
	{
		return currentTurntable.getActualState().getLevel() != newPosition;
	}

	private void updatePolarity(int position, int levelCount)
	{
		int cutoff = autoPolarityPosition;
		// Auto polarity is off when the offset is negative or not a valid level index.
		if (cutoff < 0 || cutoff >= levelCount)
		{
			return;
		}
		int turncount = levelCount >> 1;
		boolean middleIt = position < cutoff;
		// Splits the levels into two halves at the cutoff. With 24 levels and cutoff 4, positions
		// 0–3 and 16–23 are inverted; with cutoff 16, positions 4–15 are inverted.
		boolean negative = cutoff < turncount ? middleIt | position >= cutoff + turncount : middleIt & position >= cutoff - turncount;

		// Nothing is sent when the device already has the wanted polarity.
		if (polarityInverted.get() != negative)
		{
			try
			{
				// Keeps the IOException handler below reachable for the compiler
				if (false)
				{
					throw (IOException) null;
				}
				if (setPolarity(negative))
				{
					ElementRef element = findMessage(EVENT_POLARITY, false);
					if (element != null)
					{
						setLed(element, negative);
					}
					else
					{
						logUnsupported("Polarity: " + (negative ? "Inverted" : "Normal"));
					}
				}
			}
			catch (IOException ex)
			{
				LOG.warning("Auto polarity could not be set");
				reportError(ex);
			}
		}
	}

	private void logUnsupported(String message)
	{
		// The notice carries a timeout value of 5, so it is not kept as a lasting status.
		postNotice(Status.ofWithTimeout(message, 5));
	}

	private void handleVersion(Message message)
	{
		if (!DtcCommand.VERSION.matches(message))
		{
			if (LOG.isLoggable(Level.WARNING))
			{
				LOG.warning("Wrong message received for version request: " + message);
			}
			return;
		}

		int len = message.getLength();
		// Major, minor and patch are required; a fourth value, when present, is the sensor count.
		if (len < 3)
		{
			LOG.warning("Version message to small: " + len);
			return;
		}

		int major = message.getValue(0);
		int minor = message.getValue(1);
		int patch = message.getValue(2);
		int sensors = len > 3 ? message.getValue(3) : 0;
		this.version = Version.of(major, minor, patch);
		this.sensorCount = sensors;
		// The info text is refreshed from the stored fields after both have been set.
		updateFirmwareInfo();

		if (LOG.isLoggable(Level.CONFIG))
		{
			LOG.config("DTC version: " + version.toFullString());
		}
	}

	private void updateFirmwareInfo()
	{
		Version ver = this.version;
		int sensors = this.sensorCount;
		StringBuilder builder = new StringBuilder(32);
		builder.append("Firmware=");
		if (ver != null)
		{
			ver.appendTo(builder, "");
		}
		// The sensor part is added only when the device reported a positive count.
		if (sensors > 0)
		{
			builder.append(", Sensors=" + sensors);
		}
		setInfo(builder.toString());
	}

	private TurntablePart findTurntable()
	{
		TurntablePart part = (TurntablePart) lastTurntable.get();
		if (part == null)
		{
			for (TrackPart trackPart : getElements())
			{
				if (trackPart instanceof TurntablePart)
				{
					part = (TurntablePart) trackPart;
					// compareAndSet keeps a turntable cached concurrently; the part found here is
					// still returned even if that call loses.
					lastTurntable.compareAndSet(null, part);
					break;
				}
			}
		}
		return part;
	}

	private ElementRef findMessage(int address, boolean prioritizeMoving)
	{
		// Address 0 means no element and never matches.
		if (address == 0)
		{
			return null;
		}

		// When several elements share an address, the active one wins; otherwise the first in
		// element order is returned.
		if (prioritizeMoving)
		{
			ElementRef moving = trackHandler.getActive();
			if (moving != null)
			{
				BitChain bits = moving.getBits();
				if (bits != null && bits.getValue() == address)
				{
					return moving;
				}
			}
		}
		for (TrackPart state : getElements())
		{
			if (state instanceof ElementRef)
			{
				BitChain bits = state.getBits();
				if (bits != null && bits.getValue() == address)
				{
					return (ElementRef) state;
				}
			}
		}
		return null;
	}

	private static boolean readState(ElementRef element, ConnectionSides statusValue)
	{
		// For A/B elements red means on; for on/off elements active means on.
		return element.getShape().isAB() ? statusValue.isRed() : statusValue.isActive();
	}

	private void setLed(ElementRef element, boolean state)
	{
		RelayKind type = element.getShape();
		switch (type)
		{
			case A_B:
				confirmState(element, state ? ConnectionSides.RED : ConnectionSides.GREEN);
				break;
			case ON_OFF:
				confirmState(element, state ? ConnectionSides.ACTIVE : ConnectionSides.INACTIVE);
				break;
			default:
		}
	}

	private static boolean readInvertedState(ElementRef element, ConnectionSides statusValue)
	{
		// A/B elements read the same as readState, but on/off elements count as set when inactive;
		// setLedInverted writes the matching values back.
		return element.getShape().isAB() ? statusValue.isRed() : !statusValue.isActive();
	}

	private void setLedInverted(ElementRef element, boolean state)
	{
		RelayKind type = element.getShape();
		switch (type)
		{
			case A_B:
				confirmState(element, state ? ConnectionSides.RED : ConnectionSides.GREEN);
				break;
			case ON_OFF:
				// Inverted for on/off: a set halt shows as INACTIVE, a cleared one as ACTIVE.
				// Other shapes are left untouched, as in setLed.
				confirmState(element, state ? ConnectionSides.INACTIVE : ConnectionSides.ACTIVE);
				break;
			default:
		}
	}
}
