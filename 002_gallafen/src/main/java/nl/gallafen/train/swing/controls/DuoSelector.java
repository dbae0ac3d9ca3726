package nl.gallafen.train.swing.controls;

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
        // Reset selects DUO even when DUO is not among the choices given.
        setSelected(MeasurementType.DUO);
    }
}
