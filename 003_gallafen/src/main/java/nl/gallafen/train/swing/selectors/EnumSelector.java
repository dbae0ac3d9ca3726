package nl.gallafen.train.swing.selectors;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.TrainCategory;

/**
 * Combo box with the TrainCategory enumeration.
 */
public class EnumSelector extends ChoiceField {

    /**
     * Kept separately so selectSelectDefault can restore the same value that was selected at
     * construction, whatever the user picked since.
     */
    private final TrainCategory defaultValue;

    /**
     * Create a selector to support all choices
     * @param label Label text to be displayed, or NULL for no label
     * @param defaultValue value selected by default
     * @return selector
     */
    public static EnumSelector createLabeled(String label, TrainCategory defaultValue) {
        // Every enumeration constant is offered, so defaultValue is always among the items.
        return new EnumSelector(label, defaultValue, TrainCategory.values());
    }

    /**
     * Create a selector without a label to support all given values.
     * The first value is the default value.
     * @param values to support
     * @return selector
     */
    public static EnumSelector createAll(TrainCategory... values) {
        // The first given value becomes the default, so at least one value is required; an empty
        // call throws ArrayIndexOutOfBoundsException.
        return new EnumSelector(null, values[0], values);
    }

    /**
     * Create a selector to support all given values.
     * @param label to display, or null for no label
     * @param defaultValue default value
     * @param values all values
     */
    public EnumSelector(String label, TrainCategory defaultValue, TrainCategory... values) {
        super(label);
        // Items are set and the default selected before the field is assigned; defaultValue is
        // only read later by clearSelection.
        setItems(values, defaultValue);
        this.defaultValue = defaultValue;
    }

    /**
     * Resets to the value given at construction, not to the first row.
     */
    @Override
    public void clearSelection() {
        setSelected(defaultValue);
    }

}
