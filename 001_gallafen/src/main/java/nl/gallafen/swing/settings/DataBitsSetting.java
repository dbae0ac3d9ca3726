/*
 * Choice field preloaded with all DataBits values, with DataBits.DEFAULT selected. Clearing
 * returns to that default instead of leaving nothing chosen.
 */
package nl.gallafen.swing.settings;

import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.swing.input.ChoiceField;

public final class DataBitsSetting extends ChoiceField
{
    public DataBitsSetting()
    {
        this(LABEL);
    }

    protected DataBitsSetting(String key)
    {
        super(key, null);
        setItems(DataBits.values(), DataBits.DEFAULT);
    }

    @Override
    public void clearSelection()
    {
        setSelected(DataBits.DEFAULT);
    }

    private static final String LABEL = "interface.serial.databits";
}
