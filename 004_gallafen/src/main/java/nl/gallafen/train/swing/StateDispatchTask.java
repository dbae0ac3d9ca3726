/*
 * Runnable carrier that lets RouteStateListener defer handleState for one LayoutModel onto the
 * Swing event thread through invokeLater.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.model.LayoutModel;

class StateDispatchTask implements Runnable {
    final LayoutModel state;
    final RouteStateListener owner;

    StateDispatchTask(RouteStateListener owner, LayoutModel state) {
        this.owner = owner;
        this.state = state;
    }

    public void run() {
        owner.handleState(state);
    }
    
    
}
