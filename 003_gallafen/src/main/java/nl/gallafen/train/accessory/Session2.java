package nl.gallafen.train.accessory;

import nl.gallafen.train.channel.Schema;
import nl.gallafen.train.control.protocol.GenericProtocol;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ConfigKey2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Property;

/**
 * Base for the definition of a device type that belongs to one controller. The settings are read
 * from and written to that controller, so they follow its changes.
 */
public abstract class Session2 {
	/** The empty list, for devices offering nothing */
	protected static final ImmutableList EMPTY = ImmutableList.empty();
	
	/** The output kinds offered for every object type by default */
	protected static final ImmutableList DEFAULT_PROPERTIES = ImmutableList.of(FeedbackMode.DEFAULT);
	
	/** The decoder configuration access offered by default: none */
	protected static final Capabilities defaultFlags = Capabilities.NONE;
	
	/** The input devices offered by default */
	private static final ImmutableList DEFAULT_INPUTS = ImmutableList.of(FeedbackDevice.DEFAULT);
	
	/** The controller owning this definition */
	private final ControllerContext context;
	
	/**
	 * Constructor
	 * @param context the owning controller
	 */
	protected Session2(ControllerContext context) {
		this.context = context;
	}
	
	/** @return the owning controller */
	public final ControllerContext getContext() {
		return this.context;
	}
	
	/** @return the handler of the communication errors, being the owning controller */
	public final IoErrorListener getErrorListener() {
		return this.context;
	}
	
	/** @return the number of event slots of the device */
	public int getMaxEventSlots() {
		return 1024;
	}
	
	/** @return the type code of the device, or null when the device has none */
	public Byte getTypeCode() {
		return null;
	}
	
	/** @return the schema of the device's information */
	public Schema getSchema() {
		return Schema.EMPTY;
	}
	
	/** @return the decoder configuration access of the device; none by default */
	public Capabilities getFlags() {
		return defaultFlags;
	}
	
	/**
	 * @param type the object type
	 * @return the output kinds the device offers for objects of the type
	 */
	public ImmutableList getObjects(ElementType type) {
		return DEFAULT_PROPERTIES;
	}
	
	/** @return the input devices the device offers */
	public ImmutableList getAllObjects() {
		return DEFAULT_INPUTS;
	}
	
	/** @return the track numbering of the device */
	public TrackNumbering getProtocol() {
		return TrackNumbering.SINGLE;
	}
	
	/** @return the track numbering used when none has been chosen */
	public TrackNumbering getDefaultProtocol() {
		return TrackNumbering.SINGLE;
	}
	
	/**
	 * Checks whether messages of a control type are handled by this device
	 * @param type the control type
	 * @return true, if the device handles them
	 */
	public abstract boolean accepts(ControlType type);
	
	/**
	 * Creates the session that runs the device over its I/O streams
	 * @param io the I/O streams
	 * @return the session
	 */
	public abstract ModelListener createDriver(DeviceIo io);
	
	/**
	 * MFX and the default protocol always get 14; every other protocol uses its own count.
	 * @return the frame size
	 */
	protected static final int defaultFrameSize(Protocol protocol) {
		if (protocol.getType() != ProtocolType.MFX && protocol != GenericProtocol.DEFAULT_INSTANCE) {
			return protocol.getAddress();
		}
		return 14;
	}
	
	/**
	 * @return the frame size used for the protocol
	 */
	public int frameSize(Protocol protocol) {
		return protocol.getAddress();
	}
	
	/**
	 * @return the frame length for the protocol
	 */
	public int frameLength(Protocol protocol) {
		return 32768;
	}
	
	/**
	 * @param option an option of the controller
	 * @return whether the option is set; options are off unless stored
	 */
	public final boolean isSet(ConfigKey2 option) {
		Property value = this.context.getSpecificSet().getProperty(option.name());
		return value != null && value.getBoolean();
	}
	
	/**
	 * Reads a boolean setting of the controller
	 * @param key the key of the setting
	 * @param defaultValue the value when none is stored
	 * @return the value
	 */
	protected final boolean getBoolean(SettingKey key, boolean defaultValue) {
		Property value = this.context.getSpecificSet().getProperty(key.getCode());
		return value != null ? value.getBoolean() : defaultValue;
	}
	
	/**
	 * Writes a boolean setting to the controller; the default value is not stored
	 * @param key the key of the setting
	 * @param value the new value
	 */
	protected final void setBoolean(SettingKey key, boolean value, boolean defaultValue) {
		Specifics settings = this.context.getSpecificSet();
		Specifics changed = settings.withBoolean(key.getCode(), value, defaultValue);
		if (changed != settings) {
			this.context.setListener(changed);
		}
	}
	
	/**
	 * Reads an integer setting of the controller
	 * @param key the key of the setting
	 * @param defaultValue the value when none is stored
	 * @return the value
	 */
	protected final int getInt(SettingKey key, int defaultValue) {
		Property value = this.context.getSpecificSet().getProperty(key.getCode());
		return value != null ? value.getInteger() : defaultValue;
	}
	
	/**
	 * Writes an integer setting to the controller; the default value is not stored
	 * @param key the key of the setting
	 * @param value the new value
	 */
	protected final void setInt(SettingKey key, int value, int defaultValue) {
		Specifics settings = this.context.getSpecificSet();
		Specifics changed = settings.withInteger(key.getCode(), value, defaultValue);
		if (changed != settings) {
			this.context.setListener(changed);
		}
	}
}
