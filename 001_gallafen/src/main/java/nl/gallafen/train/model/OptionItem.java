package nl.gallafen.train.model;

import nl.gallafen.util.Day;

/**
 * An option of a fixed set, stored by its number and shown with a label; its number is its code,
 * so the options can be offered as named elements.
 */
public interface OptionItem extends Day, NamedElement {

    @Override
    default int getCode() {
        return getValue();
    }

    /**
     * @return the text shown for this option.
     */
    String getLabel();

    /**
     * Get the option of the same set that goes with a number.
     *
     * @param value the number, as given by {@link #getValue()}.
     * @return the matching option.
     */
    Day getOptionFor(int value);

    /**
     * The options look up their set through {@link #getOptionFor(int)}.
     */
    @Override
    default Day lookup(int value) {
        return getOptionFor(value);
    }
}
