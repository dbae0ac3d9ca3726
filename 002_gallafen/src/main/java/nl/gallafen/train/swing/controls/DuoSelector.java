package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.file.EnumSelector;
import nl.gallafen.train.model.MeasurementType;

public final class DuoSelector extends EnumSelector
{
    public DuoSelector(String key, MeasurementType... measurements)
    {
        super(key, null);
        setChoicesWithDefaultIndex(measurements, 0);
    }

    @Override
    public void reset()
    {
        // Reset selects DUO even when DUO is not among the choices given.
        select(MeasurementType.DUO);
    }
}
