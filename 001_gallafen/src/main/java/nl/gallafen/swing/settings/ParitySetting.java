/*
 * Choice field preloaded with all Parity values, with Parity.DEFAULT selected. Clearing returns to
 * that default instead of leaving nothing chosen.
 */
package nl.gallafen.swing.settings;

import nl.gallafen.communication.serial.Parity;
import nl.gallafen.swing.input.ChoiceField;

/**
 * Choice field.
 */
public final class ParitySetting extends ChoiceField
{
    public ParitySetting()
    {
        this(LABEL);
    }

    protected ParitySetting(String key)
    {
        super(key, null);
        setItems(Parity.values(), Parity.DEFAULT);
    }

    @Override
    public void clearSelection()
    {
        setSelected(Parity.DEFAULT);
    }

    private static final String LABEL = "interface.serial.parity";
}
