package nl.gallafen.train.model;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

/**
 * Accessory state mode.
 */
public enum AccessoryState3 implements NamedElement {

	/** Keep always set. */
	SET_ALWAYS(0, "accessory.state.always"),
	/** Reset to initial state. */
	RESET_INITIAL(1, "accessory.state.reset.initial");

	/**
	 * Returns every value known to the lookup.
	 */
	public static final ImmutableSet getLookup() {
		return VALUE_LOOKUP.all();
	}

	/** Lookup to resolve code. */
	private static final EnumLookup VALUE_LOOKUP = EnumLookup.of(values());

	/** Code */
	private final int code;
	/** Localized key. */
	private final String key;
	
	/**
	 * Creates the mode.
	 * 
	 * @param code The code
	 * @param key The localized key
	 */
	private AccessoryState3(int code, String key) {
		this.code = code;
		// The key is localized once when the enum is initialised, so getKey and toString return
		// display text, not the raw key.
		this.key = Messages.localize(key);
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getLabel() {
		return key;
	}
	
	/**
	 * Returns the key.
	 * 
	 * @return The key
	 */
	@Override
	public String toString() {
		return key;
	}

	/**
	 * Unknown codes fall back to SET_ALWAYS. This is an instance method, so it needs some constant
	 * to call it on.
	 */
	public AccessoryState3 fromCode(int code) {
		return (AccessoryState3) VALUE_LOOKUP.get(code, SET_ALWAYS);
	}

	@Override
	public CodedValue byCode(int code) {
		return fromCode(code);
	}
}
