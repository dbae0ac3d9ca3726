/*
 * Refreshes the rows of the speed step table on every change of the unit formatter it is
 * registered with.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshListener4 implements ChangeListener
{
    final SpeedStepPanel owner;

    RefreshListener4(SpeedStepPanel theOwner) { owner = theOwner; }

    public void stateChanged(ChangeEvent e) { owner.refreshRows(); }
}
