/*
 * Defines the five parity modes as constants with a code, a display label and a lowercase name,
 * plus lookups from code or name.
 */
package nl.gallafen.serial;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.NamedItem;

public class Parity extends NamedItem {

	public static final Parity NONE = new Parity(0, "None", "none");
	public static final Parity ODD = new Parity(1, "Odd", "odd");
	public static final Parity EVEN = new Parity(2, "Even", "even");
	public static final Parity MARK = new Parity(3, "Mark", "mark");
	public static final Parity SPACE = new Parity(4, "Space", "space");

	private static final ImmutableList ALL_VALUES = ImmutableList.ofArray(
			NONE, ODD, EVEN, MARK, SPACE);

	@SuppressWarnings("unchecked")
	public static final ImmutableList all() {
		return ALL_VALUES;
	}

	@SuppressWarnings("unchecked")
	public static Parity fromValue(int value) {
		for (Parity parity : (Iterable<Parity>) ALL_VALUES) {
			if (parity.getCode() == value) {
				return parity;
			}
		}
		// Unknown codes fall back to NONE; fromValue(9), for example, returns NONE.
		return NONE;
	}

	@SuppressWarnings("unchecked")
	public static Parity fromName(String name, Parity dflt) {
		for (Parity parity : (Iterable<Parity>) ALL_VALUES) {
			// Exact, case-sensitive match on the short name: "even" finds EVEN, while "Even"
			// returns dflt.
			if (parity.getName().equals(name)) {
				return parity;
			}
		}
		return dflt;
	}

	private Parity(int code, String label, String name) {
		super(code, label, name);
	}
}
