/*
 * Passes each kind selector change to the panel, which first refreshes the state choices and model
 * and then notifies its listeners.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class KindListener implements ChangeListener
{
    final AccessoryPanel5 owner;

    KindListener(AccessoryPanel5 theOwner) { owner = theOwner; }

    public void stateChanged(ChangeEvent e) { owner.refreshFromKind(); owner.notifyChanged(); }
}
