/*
 * Runnable carrier that lets ModuleEventDispatcher defer handleEvent for one Layout2 onto the
 * Swing event thread through invokeLater.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.model.Layout2;

class EventDispatchTask implements Runnable {
    final Layout2 layout;
    final ModuleEventDispatcher owner;

    EventDispatchTask(ModuleEventDispatcher owner, Layout2 layout) {
        this.owner = owner;
        this.layout = layout;
    }

    public void run() {
        owner.handleEvent(layout);
    }
    
    
}
