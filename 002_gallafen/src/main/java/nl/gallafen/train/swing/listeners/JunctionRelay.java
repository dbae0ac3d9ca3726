package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.JunctionObserver;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;

/**
 * Relays junction events to the selection model on the event dispatch thread, and keeps the
 * selected train in step with the junction.
 */
class JunctionRelay implements JunctionObserver {

    final TrainSelectionModel selection;

    JunctionRelay(TrainSelectionModel selection) {
        this.selection = selection;
    }

    /**
     * Deselecting a detached junction clears the train and section as well, through the
     * setJunction cascade.
     */
    public void onJunctionDetached(final TrainVehicle junction) {
        if (selection.segment() == junction) {
            selection.setJunction(null);
        }
    }

    public void onJunctionAttached(final TrainVehicle junction) {
        if (SwingUtilities.isEventDispatchThread()) {
            selection.onJunctionAdded(junction);
        } else {
            SwingUtilities.invokeLater(() -> selection.onJunctionAdded(junction));
        }
    }

    /**
     * Intentionally ignored.
     */
    public void onJunctionRange(final TrainVehicle segment, int from, int to) {
    }

    public void onJunctionRemoved(final TrainVehicle junction,
            int junctionCount) {
        if (SwingUtilities.isEventDispatchThread()) {
            selection.onJunctionRemoved(junction);
        } else {
            SwingUtilities.invokeLater(() -> selection.onJunctionRemoved(
                junction));
        }
    }

    public void onJunctionStateChanged(final TrainVehicle junction, Direction2 direction) {
        if (SwingUtilities.isEventDispatchThread()) {
            selection.onJunctionStateChanged(junction);
        } else {
            SwingUtilities.invokeLater(() -> selection.onJunctionStateChanged(junction));
        }
    }

    public void onJunctionIndexed(final TrainVehicle junction, int newDirection) {
        if (SwingUtilities.isEventDispatchThread()) {
            selection.onJunctionIndexed(junction, newDirection);
        } else {
            SwingUtilities.invokeLater(() -> selection.onJunctionIndexed(junction,
                newDirection));
        }
    }

    public void onJunctionEvent(final TrainVehicle junction,
            WagonProperty event,
            Object value) {
        // The train is re-read from the junction on the calling thread, before the event hook is
        // queued, so onTrainChanged is dispatched ahead of onJunctionEvent.
        if (event == WagonProperty.TRAIN) {
            selection.setTrain(junction.getTrain3());
        }
        if (SwingUtilities.isEventDispatchThread()) {
            selection.onJunctionEvent(junction, event);
        } else {
            SwingUtilities.invokeLater(() -> selection.onJunctionEvent(junction, event));
        }
    }

    // The observer callbacks are forwarded to the junction ones; they throw ClassCastException
    // unless the source is a TrainVehicle (and the key a WagonProperty).
    @Override
    public void onCount(Locomotive source, int count) {
        onJunctionRemoved((TrainVehicle) source, count);
    }

    @Override
    public void onChange(Locomotive source, Direction2 direction) {
        onJunctionStateChanged((TrainVehicle) source, direction);
    }

    @Override
    public void onLevel(Locomotive source, int level) {
        onJunctionIndexed((TrainVehicle) source, level);
    }

    @Override
    public void onRange(Locomotive source, int min, int max) {
        onJunctionRange((TrainVehicle) source, min, max);
    }

    @Override
    public void onOpen(Locomotive source) {
        onJunctionAttached((TrainVehicle) source);
    }

    @Override
    public void valueChanged(Configurable source, StateFlags key, Object value) {
        onJunctionEvent((TrainVehicle) source, (WagonProperty) key, value);
    }

    @Override
    public void disposed(Configurable source) {
        onJunctionDetached((TrainVehicle) source);
    }
}
