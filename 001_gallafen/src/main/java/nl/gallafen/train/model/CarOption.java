/*
 * Car options, each with an int value and a label read from messages under the car.option prefix;
 * AUTO_LIGHT uses car.option.light.auto.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.Day;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

public enum CarOption
implements OptionItem {

	AUTO_LIGHT(0, "light.auto");

	private final static EnumLookup optionSet = EnumLookup.of(values());

	public final static ImmutableList getOptions() {
		return optionSet.getList();
	}

	private final int value;
	private final String label;

	private CarOption(int value, String key) {
		this.value = value;
		label = Messages.getString("car.option." + key);
	}

	@Override
	public int getValue() {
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
	 * Looks the value up among the constants and falls back to the constant it is called on when
	 * the value is unknown.
	 */
	public CarOption fromValue(int value) {
		return (CarOption) optionSet.get(value, this); 
	}

	@Override
	public Day getOptionFor(int value) {
		return fromValue(value);
	}
}
