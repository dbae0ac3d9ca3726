/*
 * Lists block options, each with a fixed code and a label looked up in Messages when the enum
 * loads. An EnumLookup over all constants maps codes back to constants.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

/**
 * Options of a block; each code must stay stable because it identifies the option in FlagSet.
 */
public enum BlockOption2 implements NamedElement {
	CRITICAL(0, "block.critical"),
	COUPLED(1, "block.turnout.coupled"),
	NOSTOP(2, "block.stop.forbidden");

	private static final EnumLookup LOOKUP = EnumLookup.of(values());

	public static final ImmutableSet getLookup() {
		return LOOKUP.all();
	}

	private final int code;
	private final String key;

	BlockOption2(int code, String key) {
		this.code = code;
		// The field stores the translated text, not the key, so getLabel and toString return the
		// label.
		this.key = Messages.get(key);
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getLabel() {
		return key;
	}

	@Override
	public String toString() {
		return key;
	}

	/**
	 * Being an instance method, this needs a constant to be called on; that constant goes to the
	 * lookup together with the code.
	 */
	public BlockOption2 fromCode(int code) {
		return (BlockOption2) LOOKUP.get(code, this);
	}

	@Override
	public CodedValue byCode(int code) {
		return fromCode(code);
	}
}
