/*
 * Three train control options, each with a numeric code and a label read from Messages once, at
 * enum initialization; getOptionList and fromCode both go through one EnumLookup built from
 * values().
 */
package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Coded;

public enum TrainControlOption

	implements NamedElement {

	DETECT_GHOST (0, "train.control.option.detect.ghost")
	, ZOMBIE_IN_RESERVED (1, "train.control.option.zombie.reserved")
	, NON_ARRIVAL (2, "train.control.option.detect.non.arrival")
	;

	public static final ImmutableSet getOptionList() {
		return lookup.all();	
	}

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

	private TrainControlOption( int code, String labelKey ) {
		this.code = code;
		this.label = Messages.get( labelKey );
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * A code with no matching constant gives DETECT_GHOST, which is passed to the lookup as its
	 * default; code 2 gives NON_ARRIVAL, code 9 gives DETECT_GHOST.
	 */
	public TrainControlOption fromCode( int code ) {
		return (TrainControlOption) lookup.get( code, DETECT_GHOST );
	}
	@Override
	public Coded getOption( int code ) {
		return fromCode( code );
	}

	private final int code;
	private final String label;
}
