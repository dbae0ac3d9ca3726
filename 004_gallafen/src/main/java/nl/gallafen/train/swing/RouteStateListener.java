/*
 * Route listener that, when a route is removed, hands the LayoutModel's items to the frame's
 * refreshFeedbackEntries on the Swing event thread, either directly or through a queued
 * StateDispatchTask.
 */
package nl.gallafen.train.swing;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.RouteAdapter;
import nl.gallafen.train.model.LayoutModel;

class RouteStateListener extends RouteAdapter {
    final TrainControlFrame owner;

    RouteStateListener(TrainControlFrame owner) {
        this.owner = owner;
    }

    @Override
    public void onRouteRemoved(LayoutModel state) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleState(state);
        } else {
            SwingUtilities.invokeLater(new StateDispatchTask(this, state));
        }
    }

    /**
     * onRouteRemoved reaches this only on the event thread.
     */
    protected void handleState(LayoutModel state) {
        owner.refreshFeedbackEntries(state.getItems());
    }
    
    
}
