/*
 * Passes train add, remove, list-change and detail callbacks to abstract handlers that always run
 * on the Swing event dispatch thread. Each callback runs its handler directly when already on that
 * thread and queues it with invokeLater otherwise. A subclass implements the four handlers and
 * receives no event values.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrainRoutesListener;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainProperty;

public abstract class AbstractTrainListener implements TrainRoutesListener {

    @Override
    public void onSwitchAttach(final TrainFactory factory, final Train train) {
        // A direct call finishes before the callback returns. A queued call may run after later
        // model changes, so the handler should read the train's current state.
        if (SwingUtilities.isEventDispatchThread()) {
            handleTrainAdded(factory, train);
        } else {
            SwingUtilities.invokeLater(() -> handleTrainAdded(factory, train));
        }
    }

    @Override
    public void onSwitchDetach(final TrainFactory factory, final Train train) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleTrainRemoved(factory, train);
        } else {
            SwingUtilities.invokeLater(() -> handleTrainRemoved(factory, train));
        }
    }

    @Override
    public void onSignalBox(final TrainFactory factory) {
        // The whole-list callback maps to handleTrainsChanged, which gets only the factory.
        if (SwingUtilities.isEventDispatchThread()) {
            handleTrainsChanged(factory);
        } else {
            SwingUtilities.invokeLater(() -> handleTrainsChanged(factory));
        }
    }

    /**
     * The value parameter is dropped and only the property reaches handleTrainChanged.
     */
    @Override
    public void onSwitchDetail(final TrainFactory factory,
            final Train train,
            final TrainProperty property,
            final Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleTrainChanged(factory, train, property);
        } else {
            SwingUtilities.invokeLater(() -> handleTrainChanged(factory, train, property));
        }
    }

    protected abstract void handleTrainAdded(TrainFactory factory, Train train);

    protected abstract void handleTrainRemoved(TrainFactory factory, Train train);

    protected abstract void handleTrainsChanged(TrainFactory factory);

    protected abstract void handleTrainChanged(TrainFactory factory,
            Train train,
            TrainProperty property);

}
