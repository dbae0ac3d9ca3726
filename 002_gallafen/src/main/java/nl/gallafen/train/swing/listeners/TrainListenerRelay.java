/*
 * Listens to the train bound in a TrainBinder and maps its bogie callbacks to the binder's train
 * hooks on the Swing event dispatch thread. Each callback calls its hook directly when already on
 * that thread and queues it with invokeLater otherwise. The axle callback is the only one that
 * changes binder state: through onTrainTrackChanged it rebinds the section to the train's current
 * head block.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.BogieAdapter;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;

class TrainListenerRelay extends BogieAdapter {

    final TrainBinder binder;

    TrainListenerRelay(TrainBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onBogieSpeed(final Train2 train, float speed) {
        // The speed value is dropped; any speed report maps to onTrainStarted.
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onTrainStarted(train);
        } else {
            SwingUtilities.invokeLater(() -> binder.onTrainStarted(train));
        }
    }

    @Override
    public void onBogieLoad(final Train2 train, float load) {
        // The load value is dropped and the call maps to onTrainStopped.
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onTrainStopped(train);
        } else {
            SwingUtilities.invokeLater(() -> binder.onTrainStopped(train));
        }
    }

    @Override
    public void onBogieChange(final Train2 train, Direction2 direction) {
        // The direction is not forwarded; onTrainMoved gets only the train.
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onTrainMoved(train);
        } else {
            SwingUtilities.invokeLater(() -> binder.onTrainMoved(train));
        }
    }

    @Override
    public void onBogieAxle(final Train2 train, LayoutBlockReservation reservation) {
        // The reservation argument is ignored. onTrainTrackChanged re-reads the head block from
        // the train, and it acts only if the train is still bound when the queued call runs, so
        // late events from an old train do nothing.
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onTrainTrackChanged(train);
        } else {
            SwingUtilities.invokeLater(() -> binder.onTrainTrackChanged(train));
        }
    }

    @Override
    public void onBogieDetail(final Train2 train, final InfoKind info, final Object detail) {
        // The InfoKind is forwarded and the detail object is dropped.
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onTrainSpeedEvent(train, info);
        } else {
            SwingUtilities.invokeLater(() -> binder.onTrainSpeedEvent(train, info));
        }
    }

    @Override
    public void onBogieExtra(final Train2 train, final TrainProperty2 event, final Object detail) {
        // The detail is dropped; onTrainEvent gets the train and the property.
        if (SwingUtilities.isEventDispatchThread()) {
            binder.onTrainEvent(train, event);
        } else {
            SwingUtilities.invokeLater(() -> binder.onTrainEvent(train, event));
        }
    }
}
