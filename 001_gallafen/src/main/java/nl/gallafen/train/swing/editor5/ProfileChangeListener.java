/*
 * Attached to routeCombo. A route the user picks is stored on the shown car through
 * applySelection. Programmatic changes, and changes with no car shown, are ignored.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.Accessory2;

class ProfileChangeListener implements ChangeListener {
    final TrainControlPanel owner;

    ProfileChangeListener(TrainControlPanel panel) {
        owner = panel;
    }
    
    @Override
    public void stateChanged(ChangeEvent ce) {
        if (owner.isUserChange()) {
            final Accessory2 train = owner.getObject();
            if (train != null) {
                owner.applySelection(train);
            }
        }
    }
}
