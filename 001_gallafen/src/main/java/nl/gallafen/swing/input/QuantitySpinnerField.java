package nl.gallafen.swing.input;

import nl.gallafen.swing.format.QuantityFormatter;
import nl.gallafen.util.QuantityUnit;

/**
 * Input field for quantities that should use a special quantity formatter.
 *
 * @see QuantityFormatter
 */
public final class QuantitySpinnerField extends FloatField2
{
    private final QuantityFormatter quantity;

    /**
     * The formatter is derived from the unit; the spinner shows the unit's symbol as suffix.
     */
    public QuantitySpinnerField(String label, float min, float max, float stepSize, float defaultValue, QuantityUnit qty)
    {
        this(label, min, max, stepSize, defaultValue, QuantityFormatter.forUnit(qty));
    }

    public QuantitySpinnerField(String label, float min, float max, float stepSize, float defaultValue, QuantityFormatter qty)
    {
        super(label, new QuantitySpinnerModel(defaultValue, min, max, stepSize, qty), defaultValue);

        // Stored after super because Java allows no assignment before a super call that is not
        // first.
        quantity = qty;
    }

    /**
     * Puts the default value back, as {@link #resetValue()}.
     */
    public void clear()
    {
        resetValue();
    }

    /**
     * @return The formatter used to format the numeric value.
     */
    public QuantityFormatter getQuantity()
    {
        return quantity;
    }
}
