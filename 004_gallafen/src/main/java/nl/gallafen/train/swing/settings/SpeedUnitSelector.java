/*
 * Combo box offering every SpeedUnit value, filled and cleared to SpeedUnit.DEFAULT, with
 * "speed.unit" as the default label.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.measure.SpeedUnit;

public class SpeedUnitSelector extends ComboBase
{
    public SpeedUnitSelector()
    {
        this("speed.unit");
    }

    public SpeedUnitSelector(String plabel)
    {
        super(plabel, null);
        setItems(SpeedUnit.values());
        clear();
    }

    @Override
    public void clear()
    {
        setValue(SpeedUnit.DEFAULT);
    }

    /**
     * The selected speed unit.
     */
    @Override
    public SpeedUnit getValue() {
        // The cast holds because setItems is given only SpeedUnit values.
        return (SpeedUnit) super.getValue();
    }
}
