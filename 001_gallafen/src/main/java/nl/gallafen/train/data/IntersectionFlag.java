package nl.gallafen.train.data;

import java.util.Set;

import nl.gallafen.train.model.Option;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * Options for the control of an intersection, kept as flags of a FlagSet: the value of a flag is
 * its ordinal.
 */
public enum IntersectionFlag implements Option {

	SMART(0, "intersection.option.smart");

	private final static OrdinalMap<IntersectionFlag> LOOKUP = OrdinalMap.of(values());

	@SuppressWarnings("unchecked")
	public final static Set<Option> all() {
		return LOOKUP.getValueSet();
	}

	private final int value;
	private final String label;

	private IntersectionFlag(int value, String key) {
		this.value = value;
		label = Messages.getMessage(key);
	}

	@Override
	public int getOrdinal() {
		return value;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Unknown values fall back to SMART.
	 */
	public static IntersectionFlag fromValue(int value) {
		return LOOKUP.getOrDefault(value, SMART);
	}

	@Override
	public Ordinal withOrdinal(int value) {
		return fromValue(value);
	}
}
