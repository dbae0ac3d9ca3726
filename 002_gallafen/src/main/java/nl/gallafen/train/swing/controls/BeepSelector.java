/*
 * A choice field offering every BeepKind, drawn by a SoundEventRenderer, with typed getValue and
 * setValue wrappers; clearing the selection falls back to BEEP instead of leaving nothing
 * selected.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.BeepKind;
import nl.gallafen.train.swing.render.SoundEventRenderer;

public final class BeepSelector extends ChoiceField
{
    public BeepSelector(String key)
    {
        super(key);
        setItemRenderer(new SoundEventRenderer());
        setItems(BeepKind.values());
    }

    @Override
    public void clearSelection()
    {
        setSelected(BeepKind.BEEP);
    }

    public BeepKind getValue()
    {
        return (BeepKind) getSelected();
    }

    public void setValue(BeepKind kind)
    {
        setSelected(kind);
    }
}
