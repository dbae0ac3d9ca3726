/*
 * Repaints the feedback monitor panel for a rail item when its feedback options change or the item
 * is reset. Other property updates are ignored. Calls from other threads are moved onto the Swing
 * event thread, and calls already on that thread repaint at once.
 */
package nl.gallafen.train.swing;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.FeedbackTrackAdapter;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;

class DispatchListener extends FeedbackTrackAdapter {
    final FeedbackMonitorPanel owner;

    DispatchListener(FeedbackMonitorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdateTrack(FeedbackManager2 manager, RailItem item, final FeedbackProperty property, Object payload) {
        if (property == FeedbackProperty.OPTIONS) {
            dispatchOnEdt(item);
        }
    }

    @Override
    public void onReset(FeedbackManager2 manager, RailItem item) {
        dispatchOnEdt(item);
    }

    private void dispatchOnEdt(RailItem item) {
        // Swing components must be touched on the event dispatch thread, so a call from another
        // thread is queued with invokeLater.
        if (SwingUtilities.isEventDispatchThread()) {
            owner.repaintFor(item);
        }
        else {
            SwingUtilities.invokeLater(() -> owner.repaintFor(item));
        }
    }
}
