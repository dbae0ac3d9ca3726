/*
 * Forwards focus events to the owner's package-private fire methods, so overrides that commit on
 * focus loss run before listeners are told.
 */
package nl.gallafen.swing.editor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class EditorFocusListener implements FocusListener
{
    final AbstractValueEditor owner;

    EditorFocusListener(AbstractValueEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent event)
    {
        owner.fireFocusGained();
    }

    @Override
    public void focusLost(FocusEvent event)
    {
        owner.fireFocusLost();
    }
}
