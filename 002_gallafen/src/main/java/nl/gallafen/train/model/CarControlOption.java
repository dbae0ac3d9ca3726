/*
 * Lists the options for controlling cars, each with an integer value and a label resolved through
 * Messages when the enum loads; STRICT_FEEDBACKS, value 0, is the only constant.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Coded;

public enum CarControlOption implements LabeledOption {

    STRICT_FEEDBACKS(0, "car.control.option.strict.feedback");

    private static final EnumLookup OPTION_SET = EnumLookup.of(CarControlOption.values());

    private final int value;
    private final String label;

    public static final ImmutableSet getOptionSet() {
        return OPTION_SET.all();
    }

    private CarControlOption(int value, String label) {
        this.value = value;
        this.label = Messages.get(label);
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
     * Unknown values fall back to STRICT_FEEDBACKS, so with a single constant every value maps to
     * it; this instance method is reached through getOption.
     */
    public CarControlOption fromValue(int value) {
        return (CarControlOption) OPTION_SET.get(value, STRICT_FEEDBACKS);
    }

    @Override
    public Coded getOption(int value) {
        return fromValue(value);
    }
}
