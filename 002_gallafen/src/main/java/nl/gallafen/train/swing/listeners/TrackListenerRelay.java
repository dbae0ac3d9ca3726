/*
 * Forwards events from the block bound in a TrainBinder to its section hooks on the Swing event
 * dispatch thread. Each callback calls its hook directly when already on that thread, and queues
 * it with invokeLater otherwise. Some event arguments are dropped along the way.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainEndpointSet;

class TrackListenerRelay extends TrainEventAdapter {

    /**
     * The binder whose section hooks receive every event from this relay.
     */
    final TrainBinder binder;

    TrackListenerRelay(TrainBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onTrainEvent(Block2 seg, ElementProperty event, Object value) {
        // The value is dropped and only the property reaches onSectionEvent.
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSectionEvent(seg, event);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSectionEvent(seg, event));
        }
    }

    /**
     * The active train set is passed through as is.
     */
    @Override
    public void onTrainMove(Block2 seg, ActiveTrainSet set) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSectionProperty(seg, set);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSectionProperty(seg, set));
        }
    }

    /**
     * The packed aspect is dropped and only the side is passed on.
     */
    @Override
    public void onTrainBrake(Block2 seg, TrackSide side, PackedAspect aspect) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSectionStateEvent(seg, side);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSectionStateEvent(seg, side));
        }
    }

    /**
     * A train start is reported to the binder as onSectionRemoved, and the endpoint set is
     * dropped.
     */
    @Override
    public void onTrainStart(Block2 seg, TrainEndpointSet endpoints) {
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onSectionRemoved(seg);
        } else {
            SwingUtilities.invokeLater(() -> binder.onSectionRemoved(seg));
        }
    }
}
