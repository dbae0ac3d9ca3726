/*
 * Re-fires an edit in the wrapped control as the owner's own change, but only while the owner is
 * active.
 */
package nl.gallafen.train.swing.settings;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class OptionalControlChangeListener extends EditorListenerAdapter
{
    final OptionalControl owner;

    OptionalControlChangeListener(OptionalControl owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChanged(Editor psource)
    {
        if (owner.isActive()) owner.fireChanged();
    }
}
