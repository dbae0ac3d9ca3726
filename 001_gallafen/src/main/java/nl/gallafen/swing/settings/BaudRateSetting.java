/*
 * Choice field for the serial baud rate. No items are set in its constructor, so callers fill it,
 * and clearing selects the first item.
 */
package nl.gallafen.swing.settings;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Choice fields for serial interface choices.
 */
public final class BaudRateSetting extends ChoiceField
{
    public BaudRateSetting()
    {
        this(LABEL);
    }

    public BaudRateSetting(final String key)
    {
        super(key, null);
    }

    @Override
    public void clearSelection()
    {
        // first item only
        selectIndex(0);
    }

    private static final String LABEL = "interface.serial.baudrate";
}
