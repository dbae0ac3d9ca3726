package nl.gallafen.train.model;

import nl.gallafen.train.control4.Relay;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.CodedEnum;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/** Type of element and default state.
 */
public enum ElementType implements nl.gallafen.util.CodedEnum {

	/** Unknown type. */
	UNKNOWN(0, Messages.get("unknown"), TrackElement.class, AccessoryState2.NONE),
		/** Aspect (continuous) block type. */
		ASPECT(1, Messages.get("aspect"), AspectElement.class, Block.DEFAULT),
		/** Turnout type. */
		TURNOUT(2, Messages.get("turnout"), TrainSettings.class, TurnoutState.NONE),
		/** Signal type. */
		SIGNAL(3, Messages.get("signal"), Locomotive3.class, AspectState.NONE),
		/** Decoupler type. */
		DECOUPLER(4, Messages.get("decoupler"), DecouplerFeedbacks.class, DecouplerOutput.NONE),
		/** Relay type. */
		RELAY(5, Messages.get("relay"), Relay.class, RelayState.NONE),
		/** Light type. */
		LIGHT(6, Messages.get("light"), LightAccessory.class, LightColor.NONE),
		/** Sound type. */
		SOUND(7, Messages.get("sound"), SoundConfig.class, SoundState.NONE),
	CROSSING(9, Messages.get("crossing"), TwinSwitchable.class, CrossingState.NONE),
	TURNTABLE(11, Messages.get("turntable"), TurnoutControl.class, TurntablePosition.NONE),
	TRANSFER_TABLE(12, Messages.get("transfer.table"), TrainPorts.class, TransferTable.NONE),
	SHIFT_TABLE(13, Messages.get("shift.table"), ShiftTableSettings.class, DirectionStep.NONE);

	/**
	 * Codes are not contiguous (8 and 10 are unused); lookup is by code, not by ordinal.
	 */
	private static final EnumLookup LOOKUP = EnumLookup.of(ElementType.values());

	/** The length of the pulse that switches a directional type, in milliseconds. */
	private static final int DEFAULT_PULSE_TIME = 250;

	public static ElementType fromCode(int code) {
		// Unknown codes map to UNKNOWN, never to null.
		return (ElementType) LOOKUP.get(code, UNKNOWN);
	}
	
	/**
	 * Code is the persisted key used by the lookup, so existing codes must not change.
	 */
	private final int code;
	/** The label. */
	private final String label;

	/** The item class. */
	private final Class<?> itemClass;
	/** The default value. */
	private final State defaultValue;
	
	/**
	 * Instantiates a new element type.
	 *
	 * @param code the code
	 * @param label the label
	 * @param itemClass the itemClass class
	 * @param defaultValue the default value
	 */
	private ElementType(int code, String label, Class<?> itemClass, State defaultValue) {
		this.code = code;
		this.label = label;
		this.itemClass = itemClass;
		this.defaultValue = defaultValue;
	}

	/**
	 * @return true for UNKNOWN: no known element stands behind the type, so nothing is measured
	 */
	public boolean isVirtual() {
		return this == UNKNOWN;
	}

	public boolean isKnown() {
		return this != UNKNOWN;
	}

	@Override
	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * @return the heading an editor shows over the fields of this kind: its label
	 */
	public String getTemplateName() {
		return getLabel();
	}

	/**
	 * @return the itemClass class
	 */
	public Class<?> getItemClass() {
		return this.itemClass;
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	@Override
	public String toString() {
		return this.label;
	}

	/**
	 * @return true if movable aspect group
	 */
	public boolean isAspect() {
		return this == ASPECT;
	}
	
	/**
	 * @return true if turnout group
	 */
	public boolean isTurnout() {
		return this == TURNOUT;
	}
	
	/**
	 * @return true if signal group
	 */
	public boolean isSignal() {
		return this == SIGNAL;
	}
	
	/**
	 * @return true if decoupler group
	 */
	public boolean isDecoupler() {
		return this == DECOUPLER;
	}
	
	/**
	 * @return true if relay group
	 */
	public boolean isRelay() {
		return this == RELAY;
	}
	
	/**
	 * @return true if light group
	 */
	public boolean isLight() {
		return this == LIGHT;
	}
	
	/**
	 * @return true if sound group
	 */
	public boolean isSound() {
		return this == SOUND;
	}

	/**
	 * @return true if crossing group
	 */
	public boolean isCrossing() {
		return this == CROSSING;
	}

	/**
	 * @return true if turntable group
	 */
	public boolean isTurntable() {
		return this == TURNTABLE;
	}

	/**
	 * @return true if transfer table group
	 */
	public boolean isTransferTable() {
		return this == TRANSFER_TABLE;
	}

	/**
	 * @return true if shift table group
	 */
	public boolean isShiftTable() {
		return this == SHIFT_TABLE;
	}

	/**
	 * @return true for the types whose elements hold a state of their own: every known type
	 */
	public boolean isStateful() {
		return isKnown();
	}

	/**
	 * @return true for the types whose states are named as text: the sounds, named by the sound
	 * they play
	 */
	public boolean isTextual() {
		return isSound();
	}

	/**
	 * @return true if table group
	 */
	public boolean isTable() {
		return this == TURNTABLE || this == TRANSFER_TABLE || this == SHIFT_TABLE;
	}

	/**
	 * @return true for the types that are switched through one output pair, whose address carries
	 *         the direction (red or green) to switch to
	 */
	public boolean isDirectional() {
		return this == TURNOUT || this == DECOUPLER || this == RELAY || this == CROSSING;
	}

	/**
	 * @return true for the tables, whose positions are a group of addresses that start at the one
	 *         given
	 */
	public boolean usesGroupAddress() {
		return isTable();
	}

	/**
	 * @return true when the type is switched with a protocol of its device
	 */
	public boolean hasProtocol() {
		return !isVirtual();
	}

	/**
	 * @return the switching time of the type in milliseconds, 0 where the device's own time
	 *         applies: only the directional types are switched with a pulse of their own
	 */
	public int getDefaultSwitchTime() {
		return isDirectional() ? DEFAULT_PULSE_TIME : 0;
	}

	/**
	 * @return the address grouping of the type; none of the types has one of its own, so the
	 *         settings or the device decide
	 */
	public Grouping getGrouping() {
		return Grouping.INVALID;
	}

	
	/**
	 * @return the class of the default value
	 */
	public Class<?> getDefaultItemClass() {
		// Every constant has a non-null default, so this never fails for the declared constants.
		return this.defaultValue.getClass();
	}

	/**
	 * @return the default state for the type.
	 */
	public State getDefaultValue() {
		return this.defaultValue;
	}

	/**
	 * @param code the code
	 * @return the element type for the code, or this if not found.
	 */
	public ElementType fromCodeRelative(int code) {
		// Unlike fromCode, an unknown code returns this constant rather than UNKNOWN.
		return (ElementType) LOOKUP.get(code, this);
	}

	/**
	 * @param code the code
	 * @return an entry.
	 */
	@Override
	public CodedEnum byCode(int code) {
		return fromCodeRelative(code);
	}

}
