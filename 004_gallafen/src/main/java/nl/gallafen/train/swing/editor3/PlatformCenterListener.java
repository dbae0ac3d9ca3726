/*
 * Passes any change of the platform-center setting on to the panel's own listeners through
 * fireStateChanged.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PlatformCenterListener implements ChangeListener {

    final PlatformPanel owner;

    PlatformCenterListener(PlatformPanel panel) {
        owner = panel;
    }

    public void stateChanged(ChangeEvent e) {
        owner.fireStateChanged();
    }
}
