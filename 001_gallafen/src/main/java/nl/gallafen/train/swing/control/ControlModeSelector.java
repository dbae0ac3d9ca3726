/*
 * Drop-down of digital control modes, drawn by an enum renderer, that resets to the first mode it
 * was given. By default every mode is listed, so clearing selects the first declared mode.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.swing.editor.EnumRenderer;

/**
 * Selector for digital control mode.
 */
public final class ControlModeSelector extends ChoiceField
{
    private final ControlMode defaultMode;

    public ControlModeSelector(final String nameOfText)
    {
        this(nameOfText, ControlMode.values());
    }

    public ControlModeSelector(final String nameOfText, final ControlMode... items)
    {
        super(nameOfText);
        // Remembered as the target of clearSelection; an empty list fails here.
        defaultMode = items[0];
        setItemRenderer(new EnumRenderer());
        setItems(items);
    }

    @Override
    public void clearSelection()
    {
        setSelected(defaultMode);
    }
}
