package nl.gallafen.train.swing;

import nl.gallafen.train.model.Layout2;

/**
 * Carries one event to the event dispatch thread for its dispatcher.
 */
class EventDispatchTask implements Runnable {
    final Layout2 event;
    final ModuleEventDispatcher owner;

    EventDispatchTask(ModuleEventDispatcher owner, Layout2 event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        owner.handleEvent(event);
    }
    
    
}
