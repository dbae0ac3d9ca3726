/*
 * A choice field over a caller-supplied list of MeasurementType values, with typed accessors;
 * getEditor exposes the underlying control. Clearing selects DUO rather than the first item passed
 * to setItems.
 */
package nl.gallafen.train.swing.controls;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.MeasurementType;

public final class DuoSelector extends ChoiceField
{
    public DuoSelector(String key, MeasurementType... measurements)
    {
        super(key, null);
        setItems(measurements, 0);
    }

    @Override
    public void clearSelection()
    {
        setSelected(MeasurementType.DUO);
    }

    public MeasurementType getValue()
    {
        return (MeasurementType) getSelected();
    }

    public void setValue(MeasurementType value)
    {
        setSelected(value);
    }

    public JComponent getEditor()
    {
        return getControl();
    }
}
