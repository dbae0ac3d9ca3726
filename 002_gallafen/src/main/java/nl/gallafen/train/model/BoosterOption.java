/*
 * Lists the option flags a booster can have, each with an integer value and a label resolved
 * through Messages when the enum loads; NONE, value 0, is the only constant. Lookups by value go
 * through an EnumLookup built from all constants and fall back to NONE.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Coded;

public enum BoosterOption implements LabeledOption {

    NONE(0, "booster.none");

    private static final EnumLookup OPTION_SET = EnumLookup.of(BoosterOption.values());

    private final int value;
    private final String label;

    public static final ImmutableSet getOptionSet() {
        return OPTION_SET.all();
    }

    private BoosterOption(int value, String label) {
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
     * An instance method reached through getOption; any value gives NONE, as it is both the only
     * constant and the fallback.
     */
    public BoosterOption fromValue(int value) {
        return (BoosterOption) OPTION_SET.get(value, NONE);
    }

    @Override
    public Coded getOption(int value) {
        return fromValue(value);
    }
}
