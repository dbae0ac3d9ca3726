package nl.gallafen.train.model;

import java.util.Set;

import nl.gallafen.util.Messages;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * Orientation of a part or train on the layout: as drawn or placed, or turned around.
 * The value is also the option's ordinal, so orientations can be kept in a FlagSet.
 */
public enum Orientation implements Option {

	DEFAULT(0, "orientation.default"),
	REVERSED(1, "orientation.reversed");

	private final static OrdinalMap<Orientation> LOOKUP = OrdinalMap.of(values());

	@SuppressWarnings("unchecked")
	public final static Set<Option> getOptions() {
		return LOOKUP.getValueSet();
	}

	private final int value;
	private final String label;

	private Orientation(int value, String key) {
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
	 * Unknown values fall back to DEFAULT.
	 */
	public static Orientation fromValue(int value) {
		return LOOKUP.getOrDefault(value, DEFAULT);
	}

	@Override
	public Ordinal withOrdinal(int value) {
		return fromValue(value);
	}
}
