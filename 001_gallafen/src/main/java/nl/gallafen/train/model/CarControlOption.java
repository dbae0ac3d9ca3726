package nl.gallafen.train.model;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import nl.gallafen.util.Day;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Ordinal;

/**
 * Options for car control, each with a stored int value and a translated label.
 * The value is also the option's code and ordinal, so the options read from a
 * layout file can be kept in a FlagSet.
 */
public enum CarControlOption
implements OptionItem, NamedElement, Option {

	STRICT_FEEDBACKS(0, "car.control.option.strict.feedback");

	private final static EnumLookup optionSet = EnumLookup.of(values());

	@SuppressWarnings("unchecked")
	public final static Set<Option> getOptions() {
		return new LinkedHashSet<Option>((Collection<Option>) optionSet.getList());
	}

	private final int value;
	private final String label;

	private CarControlOption(int value, String key) {
		this.value = value;
		// The label is resolved once, when the enum constant is initialised.
		label = Messages.getString(key);
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public int getOrdinal() {
		return value;
	}

	@Override
	public int getCode() {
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
	 * Unknown values fall back to STRICT_FEEDBACKS.
	 */
	public CarControlOption fromValue(int value) {
		return (CarControlOption) optionSet.get(value, STRICT_FEEDBACKS); 
	}

	@Override
	public Ordinal withOrdinal(int value) {
		return fromValue(value);
	}

	@Override
	public Day getOptionFor(int value) {
		return fromValue(value);
	}
}
