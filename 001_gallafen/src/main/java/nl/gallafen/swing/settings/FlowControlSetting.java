/*
 * Choice field preloaded with all FlowControl values, with FlowControl.DEFAULT selected. Clearing
 * returns to that default instead of leaving nothing chosen.
 */
package nl.gallafen.swing.settings;

import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.swing.input.ChoiceField;

public final class FlowControlSetting extends ChoiceField
{
    public FlowControlSetting()
    {
        this(LABEL);
    }

    protected FlowControlSetting(String key)
    {
        super(key, null);
        setItems(FlowControl.values(), FlowControl.DEFAULT);
    }

    @Override
    public void clearSelection()
    {
        setSelected(FlowControl.DEFAULT);
    }

    private static final String LABEL = "interface.serial.flowcontrol";
}
