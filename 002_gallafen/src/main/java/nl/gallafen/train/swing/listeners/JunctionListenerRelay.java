/*
 * Listens to the wagon bound in a TrainBinder and turns its segment and junction callbacks into
 * binder hooks on the Swing event dispatch thread. Disposal of the bound wagon unbinds it through
 * setJunction. The other callbacks forward to the onWagonEvent and onJunction hooks.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.events.TrackSegmentAdapter;

class JunctionListenerRelay extends TrackSegmentAdapter {

    /**
     * The binder that created this relay, which owns the wagon binding.
     */
    final TrainBinder binder;

    JunctionListenerRelay(TrainBinder binder) {
        this.binder = binder;
    }

    /**
     * Clears the binding only when the reported wagon is the bound one, so stale events
     * from an earlier wagon are ignored.
     */
    @Override
    public void onSegment(final TrainVehicle wagon) {
        // This check and the unbinding run on the calling thread, not the dispatch thread.
        // setJunction(null) then detaches this listener and dispatches onWagonChanged(null)
        // itself.
        if (binder.getJunction() == wagon) {
            binder.setJunction(null);
        }
    }

    @Override
    public void onSegmentDetail(final TrainVehicle wagon, WagonProperty event, Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onWagonEvent(wagon, event);
        } else {
            SwingUtilities.invokeLater(() -> binder.onWagonEvent(wagon, event));
        }
    }

    /**
     * The count is dropped; the binder only learns that a junction was added.
     */
    public void onJunctionCount(final TrainVehicle wagon, int count) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onJunctionAdded(wagon);
        } else {
            SwingUtilities.invokeLater(() -> binder.onJunctionAdded(wagon));
        }
    }

    /**
     * The direction is dropped and the call maps to onJunctionRemoved.
     */
    public void onJunctionDirection(final TrainVehicle wagon,
            Direction2 direction) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onJunctionRemoved(wagon);
        } else {
            SwingUtilities.invokeLater(() -> binder.onJunctionRemoved(wagon));
        }
    }

    /**
     * The index is the only callback value passed on, unchanged.
     */
    public void onJunctionLevel(final TrainVehicle wagon, int index) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onJunctionIndexed(wagon, index);
        } else {
            SwingUtilities.invokeLater(() -> binder.onJunctionIndexed(wagon, index));
        }
    }

    /**
     * Reset reaches the binder as a state change with no arguments beyond the wagon.
     */
    public void onJunctionReset(final TrainVehicle wagon) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onJunctionStateChanged(wagon);
        } else {
            SwingUtilities.invokeLater(() -> binder.onJunctionStateChanged(wagon));
        }
    }
}
