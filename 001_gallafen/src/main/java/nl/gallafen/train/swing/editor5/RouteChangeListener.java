/*
 * Attached to carCombo, it shows the car the user picks there. carCombo shares its model with
 * laneCombo.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.Accessory2;

class RouteChangeListener implements ChangeListener {
    final TrainControlPanel owner;

    RouteChangeListener(TrainControlPanel panel) {
        owner = panel;
    }
    
    @Override
    public void stateChanged(ChangeEvent ce) {
        if (owner.isUserChange()) {
            final Accessory2 item = owner.getCarObject();
            owner.setObject(item);
        }
    }
}
