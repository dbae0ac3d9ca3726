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
 * Relays wagon events to the selection model on the event dispatch thread, and keeps the
 * selected train in step with the wagon.
 */
class JunctionRelay implements JunctionObserver {

    final TrainSelectionModel selection;

    JunctionRelay(TrainSelectionModel selection) {
        this.selection = selection;
    }

    /**
     * Deselecting a detached wagon clears the train and section as well, through the
     * setWagon cascade.
     */
    public void onJunctionDetached(final TrainVehicle wagon) {
        if (selection.segment() == wagon) {
            selection.setWagon(null);
        }
    }

    public void onJunctionAttached(final TrainVehicle wagon) {
        if (SwingUtilities.isEventDispatchThread()) {
            selection.onJunctionAdded(wagon);
        } else {
            SwingUtilities.invokeLater(() -> selection.onJunctionAdded(wagon));
        }
    }

    /**
     * Intentionally ignored.
     */
    public void onJunctionRange(final TrainVehicle segment, int from, int to) {
    }

    public void onJunctionRemoved(final TrainVehicle wagon,
            int junctionCount) {
        if (SwingUtilities.isEventDispatchThread()) {
            selection.onJunctionRemoved(wagon);
        } else {
            SwingUtilities.invokeLater(() -> selection.onJunctionRemoved(
                wagon));
        }
    }

    public void onJunctionStateChanged(final TrainVehicle wagon, Direction2 direction) {
        if (SwingUtilities.isEventDispatchThread()) {
            selection.onJunctionStateChanged(wagon);
        } else {
            SwingUtilities.invokeLater(() -> selection.onJunctionStateChanged(wagon));
        }
    }

    public void onJunctionIndexed(final TrainVehicle wagon, int newDirection) {
        if (SwingUtilities.isEventDispatchThread()) {
            selection.onJunctionIndexed(wagon, newDirection);
        } else {
            SwingUtilities.invokeLater(() -> selection.onJunctionIndexed(wagon,
                newDirection));
        }
    }

    public void onJunctionEvent(final TrainVehicle wagon,
            WagonProperty event,
            Object value) {
        // The train is re-read from the wagon on the calling thread, before the event hook is
        // queued, so onTrainChanged is dispatched ahead of onWagonEvent.
        if (event == WagonProperty.TRAIN) {
            selection.setTrain(wagon.getTrain3());
        }
        if (SwingUtilities.isEventDispatchThread()) {
            selection.onWagonEvent(wagon, event);
        } else {
            SwingUtilities.invokeLater(() -> selection.onWagonEvent(wagon, event));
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
