/*
 * Combo box offering every SwitchboardLook value, with "switchboard.look" as the default label;
 * clear selects SwitchboardLook.DEFAULT.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.swing.SwitchboardLook;

public final class SwitchboardLookSelector extends ComboBase
{
    public SwitchboardLookSelector()
    {
        this("switchboard.look");
    }

    public SwitchboardLookSelector(String plabel)
    {
        super(plabel, null);
        setItems(SwitchboardLook.values());
    }

    /**
     * The selected look.
     */
    @Override
    public SwitchboardLook getValue()
    {
        // The cast holds because the items are only SwitchboardLook values.
        return (SwitchboardLook)super.getValue();
    }

    @Override
    public void clear()
    {
        setValue(SwitchboardLook.DEFAULT);
    }
}
