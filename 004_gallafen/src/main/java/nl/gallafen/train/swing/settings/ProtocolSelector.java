/*
 * Combo box with "protocol" as the default label; it sets no items of its own and calls clear at
 * construction.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.choice.ComboBase;

public final class ProtocolSelector extends ComboBase
{
    public ProtocolSelector()
    {
        this("protocol");
    }

    public ProtocolSelector(String plabel)
    {
        super(plabel, null);
        clear();
    }
}
