package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.common.Messages;

/**
 * Kind of an accessory or accessory state. The code is what the data files store for it
 * (see {@link #getCode()} and {@link #fromId(int)}).
 */
public enum ItemType {
	UNKNOWN(0),
	TURNOUT(1),
	SIGNAL(2),
	DECOUPLER(3),
	RELAY(4),
	TURNTABLE(5),
	TRANSFER_TABLE(6);

	/** The type a selection falls back to when none is chosen. */
	public static final ItemType DEFAULT = UNKNOWN;

	/**
	 * Returns the type stored under the given code.
	 * 
	 * @param id the stored code
	 * @return the matching type; {@link #UNKNOWN} for a code no type has
	 */
	public static ItemType fromId(int id) {
		for (ItemType type : values()) {
			if (type.code == id) {
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Returns the type of the given accessory, from the kind of item it is.
	 * 
	 * @param item the accessory
	 * @return the matching type; {@link #UNKNOWN} for an item of no listed kind
	 */
	public static ItemType of(Object item) {
		if (item instanceof TurntableDevice) {
			return TURNTABLE;
		} else if (item instanceof TrackSection) {
			return RELAY;
		} else if (item instanceof LayoutItem) {
			return DECOUPLER;
		} else if (item instanceof TurnoutModel) {
			return TURNOUT;
		} else if (item instanceof SpeedControl) {
			return SIGNAL;
		}
		return UNKNOWN;
	}

	/**
	 * Returns the type with the given name, in any case.
	 * 
	 * @param name the name of the type, such as "signal"
	 * @param defaultType the type returned for a name no type has
	 * @return the matching type, or the default type
	 */
	public static ItemType parse(String name, ItemType defaultType) {
		for (ItemType type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return defaultType;
	}

	private final int code;

	private ItemType(int code) {
		this.code = code;
	}

	/**
	 * The name of this type as shown to the user.
	 */
	public String getLabel() {
		return Messages.get("accessory.type." + name().toLowerCase(Locale.ROOT));
	}

	public int getCode() {
		return code;
	}

	/**
	 * The text shown for a value of an item of this type: the value as a decimal number.
	 */
	public String toDisplayText(int value) {
		return Integer.toString(value);
	}

	/**
	 * The text put in the editor for a value of an item of this type: the value as a decimal
	 * number, as {@link #parse(String)} reads it back.
	 */
	public String toEditText(int value) {
		return Integer.toString(value);
	}

	/**
	 * Reads a value of this type typed as a decimal number. The entry sets all bits of the value.
	 *
	 * @return the entry, or null when the text is no number
	 */
	public ItemEnumValue parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new ItemEnumValue(this, -1, Integer.parseInt(text.trim()), null);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Returns true for the types whose route node holds child routes.
	 */
	public boolean isComposite() {
		return (this == TURNOUT) || (this == RELAY) || (this == TURNTABLE) || (this == TRANSFER_TABLE);
	}

	public boolean isDecoupler() {
		return this == DECOUPLER;
	}

	/**
	 * Returns true for the turntable type, as the block type of a turntable block is locked.
	 */
	public boolean isRestrictive() {
		return this == TURNTABLE;
	}
}
