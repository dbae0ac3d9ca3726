/*
 * Sensor listener that passes the items of a changed Layout2 to the frame's refreshKeyboardEntries
 * on the Swing event thread. It calls directly when already on that thread and otherwise queues an
 * EventDispatchTask.
 */
package nl.gallafen.train.swing;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.AbstractSensorListener;
import nl.gallafen.train.model.Layout2;

class ModuleEventDispatcher extends AbstractSensorListener {
    final TrainControlFrame owner;

    ModuleEventDispatcher(TrainControlFrame owner) {
        this.owner = owner;
    }


    @Override
    public void onEvent(Layout2 manager) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleEvent(manager);
        } else {
            SwingUtilities.invokeLater(new EventDispatchTask(this,  manager));
        }
    }


    /**
     * onEvent reaches this only on the event thread.
     */
    protected void handleEvent(Layout2 manager) {
        owner.refreshKeyboardEntries(manager.getItems());
    }
    
    
}
