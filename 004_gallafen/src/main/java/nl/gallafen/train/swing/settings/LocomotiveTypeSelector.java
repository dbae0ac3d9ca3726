/*
 * Combo box offering every LocomotiveType value, filled and cleared to DIESEL at construction,
 * with "locomotive.type" as the default label.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.LocomotiveType;

public class LocomotiveTypeSelector extends ComboBase
{
    public LocomotiveTypeSelector()
    {
        this("locomotive.type");
    }

    public LocomotiveTypeSelector(String plabel)
    {
        super(plabel, null);
        setItems(LocomotiveType.values());
        clear();
    }

    @Override
    public void clear()
    {
        setValue(LocomotiveType.DIESEL);
    }
}
