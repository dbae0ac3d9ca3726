/*
 * Copies the decoderMode selection to the shown car as its preferred control mode. It runs without
 * an isUserChange check, and does nothing when no car is shown.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.Accessory2;

class DecoderChangeListener implements ChangeListener {
    final TrainControlPanel owner;

    DecoderChangeListener(TrainControlPanel panel) {
        owner = panel;
    }
    
    @Override
    public void stateChanged(ChangeEvent ce) {
        final Accessory2 train = owner.getObject();
        if (train != null) {
            train.setPreferredControlMode(owner.getLimits());
        }
    }
}
