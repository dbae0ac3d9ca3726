/*
 * Turns each change of the speed table model into a state change fired by the owning panel.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ResetListener2 implements ChangeListener
{
    final SpeedStepPanel owner;

    ResetListener2(SpeedStepPanel theOwner) { owner = theOwner; }

    public void stateChanged(ChangeEvent e) { owner.fireStateChanged(); }
}
