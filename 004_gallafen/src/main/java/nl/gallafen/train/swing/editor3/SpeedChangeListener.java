/*
 * Pushes each slider change into the current model through applySliderToModel, but only while the
 * panel is listening; with no model loaded that call does nothing.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.TurntableModel;

class SpeedChangeListener implements ChangeListener
{
    final SpeedPanel owner;

    SpeedChangeListener(SpeedPanel owner)
    {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent event)
    {
        if (this.owner.isListening())
        {
            this.owner.applySliderToModel((TurntableModel)this.owner.getModel());
        }
    }
}
