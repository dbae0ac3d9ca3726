package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.events.TrackSegmentAdapter;

/**
 * Forwards junction events to the binder's junction hooks on the event dispatch thread.
 */
class JunctionListenerRelay extends TrackSegmentAdapter {

    final TrainBinder binder;

    JunctionListenerRelay(TrainBinder binder) {
        this.binder = binder;
    }

    /**
     * Clears the binding only when the reported segment is the current junction, so stale events
     * from an earlier junction are ignored.
     */
    @Override
    public void onSegment(final TrainVehicle segment) {
        if (binder.getJunction() == segment) {
            binder.setJunction(null);
        }
    }

    @Override
    public void onSegmentDetail(final TrainVehicle segment, WagonProperty event, Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onJunctionEvent(segment, event);
        } else {
            SwingUtilities.invokeLater(() -> binder.onJunctionEvent(segment, event));
        }
    }

    public void onJunctionCount(final TrainVehicle segment, int count) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onJunctionAdded(segment);
        } else {
            SwingUtilities.invokeLater(() -> binder.onJunctionAdded(segment));
        }
    }

    /**
     * This direction callback is routed to onJunctionRemoved.
     */
    public void onJunctionDirection(final TrainVehicle segment,
            Direction2 direction) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onJunctionRemoved(segment);
        } else {
            SwingUtilities.invokeLater(() -> binder.onJunctionRemoved(segment));
        }
    }

    public void onJunctionLevel(final TrainVehicle segment, int index) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onJunctionIndexed(segment, index);
        } else {
            SwingUtilities.invokeLater(() -> binder.onJunctionIndexed(segment, index));
        }
    }

    public void onJunctionReset(final TrainVehicle segment) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onJunctionStateChanged(segment);
        } else {
            SwingUtilities.invokeLater(() -> binder.onJunctionStateChanged(segment));
        }
    }
}
