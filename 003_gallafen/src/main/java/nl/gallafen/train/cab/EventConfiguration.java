package nl.gallafen.train.cab;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.dcc2.EncoderConfig;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.protocol.ParentSession;
import nl.gallafen.util.ImmutableList;

/**
 * Configuration of an NCE USB interface.
 */
public final class EventConfiguration
	extends ParentSession implements EncoderConfig {

	/**
	 * Fixed at 64 for this interface.
	 */
	public static final int MAX_EVENT_SLOTS = 64;

	/** The default event check interval. */
	public static final int DEFAULT_EVENT_INTERVAL = 250;

	/**
	 * Packet format with 0x400 and byte-wise write access for this interface.
	 */
	private static final Capabilities PACKET_FORMAT =
	    Capabilities.ofMain(0x400, true, CvMode.WRITE_BYTE);

	/** The first long vehicle address: 1 to 127 are short */
	public static final int DEFAULT_ADDRESS_LIMIT = 128;

	private volatile int addressLimit = DEFAULT_ADDRESS_LIMIT;
	private volatile boolean shortAddressing;
	private volatile boolean aspectMode;
	private volatile int accessoryCount;

	/**
	 * Builds a default configuration.
	 */
	public EventConfiguration(ControllerContext context) {
		super(context);
	}

	@Override
	public int getMaxEventSlots() {
		return MAX_EVENT_SLOTS;
	}

	@Override
	public ImmutableList getObjects(ElementType type) {
		return DEFAULT_PROPERTIES;
	}

	@Override
	public Capabilities getFlags() {
		return PACKET_FORMAT;
	}

	@Override
	public boolean accepts(ControlType message) {
		// Rejects every message.
		return false;
	}

	/**
	 * Returns the feedback polling interval, in
	 * milliseconds; a zero or negative value
	 * disables polling.
	 * The default value is {@link #DEFAULT_EVENT_INTERVAL}.
	 */
	public int getEventInterval() {
		// A zero or negative value makes CabInterface skip creating its polling timer.
		return getInt(SettingKey.EVENT_INTERVAL,
				DEFAULT_EVENT_INTERVAL);
	}

	/**
	 * Sets the feedback polling interval.
	 * A zero or negative value disables polling.
	 *
	 * @param interval the interval between feedback
	 * checks, in milliseconds.
	 */
	public void setEventInterval(int interval) {
		setInt(SettingKey.EVENT_INTERVAL,
				interval, DEFAULT_EVENT_INTERVAL);
	}

	/**
	 * @return a new session to use with the serial port.
	 */
	public CabInterface createSession(DeviceIo io) {
		return new CabInterface(io, this);
	}

	/**
	 * @return numbering in groups of 16.
	 */
	@Override
	public TrackNumbering getProtocol() {
		// Feedback inputs are numbered in blocks of 16, matching the 16 inputs per AIU that
		// checkFeedback polls.
		return TrackNumbering.EVERY_16;
	}

	/**
	 * @see #createSession(DeviceIo)
	 */
	@Override
	public ModelListener createDriver(DeviceIo io) {
		return createSession(io);
	}

	/**
	 * @return the first vehicle address sent as a long address.
	 */
	@Override
	public int getAddressLimit() {
		return addressLimit;
	}

	@Override
	public boolean isShortAddressing() {
		return shortAddressing;
	}

	/**
	 * @return whether thrown and closed are swapped in accessory commands.
	 */
	@Override
	public boolean isAspectMode() {
		return aspectMode;
	}

	/**
	 * @return the number of feedback inputs to poll, 16 to an AIU.
	 */
	public int getAccessoryCount() {
		return accessoryCount;
	}

	public void setAccessoryCount(int count) {
		accessoryCount = count;
	}
}
