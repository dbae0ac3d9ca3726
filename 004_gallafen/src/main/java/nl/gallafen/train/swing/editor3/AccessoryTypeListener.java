/*
 * Sends relay-type selector changes to the editor, which updates its dependent controls first and
 * then reports the change.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AccessoryTypeListener implements ChangeListener {

    final AccessoryEditor owner;

    AccessoryTypeListener(AccessoryEditor owner) {
        this.owner = owner;

    }

    public void stateChanged(ChangeEvent e) {
        owner.updateControls();
        owner.notifyChanged();
    }
}
