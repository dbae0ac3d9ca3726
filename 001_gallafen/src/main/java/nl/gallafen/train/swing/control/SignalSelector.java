package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.editor.SignalRenderer;

/**
 * Control to select a signal action.
 */
public final class SignalSelector extends ChoiceField
{
    public SignalSelector(final String nameOfText)
    {
        super(nameOfText);
        setItemRenderer(new SignalRenderer());
        // No selection is made here; BEEP becomes selected only on clearSelection.
        setItems(Signal.values());
    }

    @Override
    public void clearSelection()
    {
        setSelected(Signal.BEEP);
    }
}
