package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.IntField;

/**
 * Percent value field model.
 *
 */
public final class ChanceModel extends IntField {
    /**
     * Creates a new field model.
     *
     * @param name       the field description
     * @param minimum    the minimum field value
     * @param maximum    the maximum field value
     * @param spinnerGap the spinner step
     * @param value      the field value
     */
    public ChanceModel(String name, int minimum, int maximum, int spinnerGap, int value) {
        // The builder takes its arguments in a different order: value first, then minimum, maximum
        // and step. value is also passed to the field itself.
        super(name, new PercentSpinnerBuilder(value, minimum, maximum, spinnerGap), value);
    }
}
