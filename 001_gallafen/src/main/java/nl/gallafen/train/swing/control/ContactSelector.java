/*
 * Choice of measurement types in the order given. Clearing asks for the duo type, no matter which
 * items were passed in.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.MeasurementType;

/**
 * Selector for a contact type.
 */
public final class ContactSelector extends ChoiceField
{
    public ContactSelector(final String text, final MeasurementType... items)
    {
        super(text, null);
        setItems(items, 0);
    }

    @Override
    public void clearSelection()
    {
        setSelected(MeasurementType.DUO);
    }
}
