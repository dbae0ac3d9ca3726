/*
 * Combo box of every LengthUnit value that starts on, and clears back to, LengthUnit.DEFAULT.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.measure.LengthUnit;

public class LengthUnitSelector
extends ComboBase
{
    public LengthUnitSelector() {
        this("length.unit");
    }

    public LengthUnitSelector(String name) {
        super(name, null);
        setItems(LengthUnit.values());
        clear();
    }

    @Override
    public void clear() {
        setValue(LengthUnit.DEFAULT);
    }

    /**
     * The selected length unit.
     */
    @Override
    public LengthUnit getValue() {
        // The cast holds because the constructor loads only LengthUnit.values() as items.
        return (LengthUnit) super.getValue();
    }
}
