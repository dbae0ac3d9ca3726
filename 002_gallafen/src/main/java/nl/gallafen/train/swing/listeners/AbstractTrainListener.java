package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrainRoutesListener;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainProperty;

/**
 * Base for train listeners: every callback is moved to the event dispatch thread before the
 * matching handle method runs.
 */
public abstract class AbstractTrainListener implements TrainRoutesListener {

    @Override
    public void onSwitchAttach(final TrainFactory junction, final Train train) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleTrainStart(junction, train);
        } else {
            SwingUtilities.invokeLater(() -> handleTrainStart(junction, train));
        }
    }

    @Override
    public void onSwitchDetach(final TrainFactory junction, final Train train) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleTrainStop(junction, train);
        } else {
            SwingUtilities.invokeLater(() -> handleTrainStop(junction, train));
        }
    }

    @Override
    public void onSignalBox(final TrainFactory junction) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleTrainRemoved(junction);
        } else {
            SwingUtilities.invokeLater(() -> handleTrainRemoved(junction));
        }
    }

    /**
     * The value argument is dropped; handlers receive only the property.
     */
    @Override
    public void onSwitchDetail(final TrainFactory junction,
            final Train train,
            final TrainProperty property,
            final Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleTrainEvent(junction, train, property);
        } else {
            SwingUtilities.invokeLater(() -> handleTrainEvent(junction, train, property));
        }
    }

    protected abstract void handleTrainStart(TrainFactory junction, Train train);

    protected abstract void handleTrainStop(TrainFactory junction, Train train);

    protected abstract void handleTrainRemoved(TrainFactory junction);

    protected abstract void handleTrainEvent(TrainFactory factory,
            Train train,
            TrainProperty property);

}
