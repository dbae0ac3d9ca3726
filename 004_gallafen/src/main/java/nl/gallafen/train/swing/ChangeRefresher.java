/*
 * ChangeListener that answers every change event by asking its owning ModuleMonitorPanel to
 * refresh its state; the event itself is ignored.
 */
package nl.gallafen.train.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeRefresher implements ChangeListener {

    final ModuleMonitorPanel owner;
    
    ChangeRefresher(ModuleMonitorPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void stateChanged(ChangeEvent event) {
        owner.refreshState();
    }
}
