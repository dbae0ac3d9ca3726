/*
 * Fixed set of accessory modes, each pairing a numeric code with a display label that is resolved
 * through Messages once, when the enum is initialized; one shared EnumLookup maps codes back to
 * constants.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Coded;

public enum AccessoryMode
	implements NamedElement {

	SET_ALWAYS (0, "accessory.state.always")

	, RESET (1, "accessory.reset.always")

	, FEEDBACK (2, "accessory.state.feedback")

	, ADDR_DUPLICATE (3, "accessory.address.duplicate")

	, SHARED (4, "signal.shared")

	, MANUAL (5, "turnout.manual")

	, SPRING (6, "turnout.spring")

	, PROGRAMMED (7, "turntable.programmed")

	, REPEAT (8, "sound.repeat")
	;

	public static final ImmutableSet getOptionList() {
		return lookup.all();	
	}

	/**
	 * Declared after the constants, so values() already holds all nine modes when the lookup is
	 * built.
	 */
	private static final EnumLookup
		lookup = EnumLookup.of( values() );

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getLabel() {
		return label;
	}

	AccessoryMode( int code, String labelKey ) {
		this.code = code;
		this.label = Messages.get( labelKey );
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * A code with no matching constant gives PROGRAMMED, which is passed to the lookup as its
	 * default; the method needs an instance but does not use it.
	 */
	public AccessoryMode fromCode( int code ) {
		return (AccessoryMode) lookup.get( code, PROGRAMMED );
	}
	@Override
	public Coded getOption( int code ) {
		return fromCode( code );
	}

	private final int code;
	private final String label;
}
