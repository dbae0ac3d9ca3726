/*
 * Choice field preloaded with all StopBits values, with StopBits.DEFAULT selected. Clearing
 * returns to that default instead of leaving nothing chosen.
 */
package nl.gallafen.swing.settings;

import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.swing.input.ChoiceField;

public final class StopBitsSetting extends ChoiceField
{
    public StopBitsSetting()
    {
        this(LABEL);
    }

    protected StopBitsSetting(String key)
    {
        super(key, null);
        setItems(StopBits.values(), StopBits.DEFAULT);
    }

    @Override
    public void clearSelection()
    {
        setSelected(StopBits.DEFAULT);
    }

    private static final String LABEL = "interface.serial.stopbits";
}
