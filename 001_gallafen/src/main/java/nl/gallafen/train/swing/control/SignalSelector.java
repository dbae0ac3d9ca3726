/*
 * Choice of every beep kind, drawn by a sound event renderer, where clearing selects the plain
 * beep. The constructor does not clear, so the initial selection is left to setItems.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.BeepKind;
import nl.gallafen.train.swing.render.SoundEventRenderer;

/**
 * Control to select a signal action.
 */
public final class SignalSelector extends ChoiceField
{
    public SignalSelector(final String nameOfText)
    {
        super(nameOfText);
        setItemRenderer(new SoundEventRenderer());
        setItems(BeepKind.values());
    }

    @Override
    public void clearSelection()
    {
        setSelected(BeepKind.BEEP);
    }
}
