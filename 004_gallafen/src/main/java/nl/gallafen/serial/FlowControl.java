/*
 * Defines the flow control modes as constants, each with a numeric code, a display label and a
 * short name: hardware RTS/CTS and software Xon/Xoff, each for input, output or both. Lookups map
 * codes or names back to the constants, and predicates tell which mechanism and direction a mode
 * uses.
 */
package nl.gallafen.serial;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.NamedItem;

public class FlowControl extends NamedItem {

	public static final FlowControl NONE = new FlowControl(0, "No flow control", "none");
	public static final FlowControl RTS_CTS_IN = new FlowControl(1, "RTS/CTS in", "rtscts_in");
	public static final FlowControl RTS_CTS_OUT = new FlowControl(2, "RTS/CTS out", "rtscts_out");
	public static final FlowControl RTS_CTS = new FlowControl(3, "RTS/CTS", "rtscts");

	public static final FlowControl XON_XOFF_IN = new FlowControl(0, "Xon/Xoff in", "xonxoff_in");
	public static final FlowControl XON_XOFF_OUT = new FlowControl(4, "Xon/Xoff out", "xonxoff_out");
	public static final FlowControl XON_XOFF = new FlowControl(8, "Xon/Xoff", "xonxoff");

	private static final ImmutableList ALL_VALUES = ImmutableList.ofArray(
			NONE, RTS_CTS_IN, RTS_CTS_OUT, RTS_CTS, XON_XOFF_IN, XON_XOFF_OUT, XON_XOFF);

	@SuppressWarnings("unchecked")
	public static final ImmutableList all() {
		return ALL_VALUES;
	}

	@SuppressWarnings("unchecked")
	public static FlowControl fromValue(int value) {
		for (FlowControl setting: (Iterable<FlowControl>) ALL_VALUES) {
			if (setting.getCode() == value)
				return setting;
		}
		// Any unknown code gives NONE; fromValue(7), for example, returns NONE.
		return NONE;
	}

	@SuppressWarnings("unchecked")
	public static FlowControl fromName(String name, FlowControl dflt) {
		for (FlowControl setting: (Iterable<FlowControl>) ALL_VALUES) {
			if (setting.getName().equals(name))
				return setting;
		}
		// Names match exactly and case-sensitively, so "RTSCTS" does not find RTS_CTS and the call
		// returns dflt.
		return dflt;
	}

	/**
	 * The constructor is public, yet the predicates below compare by reference, so a new instance
	 * answers false to all of them even when its code equals a constant's.
	 */
	public FlowControl(int theCode, String theLabel, String theName) {
		super(theCode, theLabel, theName);
	}

	public boolean usesRtsCts() {
		return (this == RTS_CTS || this == RTS_CTS_IN || this == RTS_CTS_OUT);
	}

	public boolean usesXonXoff() {
		return (this == XON_XOFF || this == XON_XOFF_IN || this == XON_XOFF_OUT);
	}

	/**
	 * The combined RTS_CTS mode counts as using each direction, so it passes both this check and
	 * usesRtsCtsOut.
	 */
	public boolean usesRtsCtsIn() {
		return (this == RTS_CTS || this == RTS_CTS_IN);
	}

	public boolean usesRtsCtsOut() {
		return (this == RTS_CTS || this == RTS_CTS_OUT);
	}

	public boolean usesXonXoffIn() {
		return (this == XON_XOFF || this == XON_XOFF_IN);
	}

	public boolean usesXonXoffOut() {
		return (this == XON_XOFF || this == XON_XOFF_OUT);
	}
}
