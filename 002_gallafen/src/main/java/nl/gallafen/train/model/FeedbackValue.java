/*
 * Six feedback states and comparisons, each with a code and a label read from messages. withValue
 * maps a code to its constant and keeps the current constant for an unknown code.
 */
package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.CodedEnum;
import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Messages;

public enum FeedbackValue implements CodedEnum {

    OFF(0), ON(1), EQUAL(2), GREATER(3), LESS(4), NOT(5);

    final private static CodeLookup VALUE_LOOKUP = CodeLookup.of(FeedbackValue.values());

    final private int value;

    final private String label;

    FeedbackValue(int value) {

        this.value = value;

        // The key is "feedback.value." plus the lower-cased name in Locale.ROOT, for example
        // "feedback.value.greater".
        this.label = Messages.get("feedback.value." + name().toLowerCase(Locale.ROOT));

    }

    @Override public int getCode() { return value; }

    public String getLabel() { return label; }

    @Override public String toString() { return label; }

    /**
     * An unknown code returns this. For example, ON.withValue(9) stays ON.
     */
    public FeedbackValue withValue(int value) { return (FeedbackValue)VALUE_LOOKUP.get(value, this); }

    /**
     * True for codes 2 to 5: EQUAL, GREATER, LESS and NOT.
     */
    public boolean isExtended() { return value > 1; }

    public boolean isOff() { return this == OFF; }

    public boolean isOn() { return this == ON; }

    @Override public CodedEnum byCode(int value) { return withValue(value); }

}
