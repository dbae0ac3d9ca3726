/*
 * Attached to laneCombo, it shows whichever car is picked there. Selections made by the panel's
 * own updates are ignored, so they do not loop back into setObject.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.Accessory2;

class LaneChangeListener implements ChangeListener {
    final TrainControlPanel owner;

    LaneChangeListener(TrainControlPanel panel) {
        owner = panel;
    }
    
    @Override
    public void stateChanged(ChangeEvent ce) {
        if (owner.isUserChange()) {
            final Accessory2 item = owner.getLaneObject();
            owner.setObject(item);
        }
    }
}
