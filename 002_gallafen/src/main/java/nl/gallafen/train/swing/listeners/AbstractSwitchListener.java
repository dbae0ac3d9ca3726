/*
 * Maps aspect callbacks onto train-type handlers run on the Swing event dispatch thread: attach to
 * added, detach to removed, box to the whole-list change, and detail to a single-type change. Each
 * callback either calls its handler directly, when already on that thread, or queues it with
 * invokeLater. Queued calls run in the order they were posted. A handler can therefore see a type
 * that was already detached again.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SignalAspectListener;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainTypeProperty;

public abstract class AbstractSwitchListener implements SignalAspectListener {

    @Override
    public void onAspectAttach(final TrainTypeFactory factory, final TrainType2 trainType) {
        // Runs the handler synchronously on the dispatch thread and posts it from any other
        // thread, so the handler never has to lock Swing state.
        if (SwingUtilities.isEventDispatchThread()) {
            handleTrainTypeAdded(factory, trainType);
        } else {
            SwingUtilities.invokeLater(() -> handleTrainTypeAdded(factory, trainType));
        }
    }

    @Override
    public void onAspectDetach(final TrainTypeFactory factory,
            final TrainType2 trainType) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleTrainTypeRemoved(factory, trainType);
        } else {
            SwingUtilities.invokeLater(() -> handleTrainTypeRemoved(factory, trainType));
        }
    }

    @Override
    public void onAspectBox(final TrainTypeFactory factory) {
        // Only the factory is passed, so the handler must rebuild its view of every train type
        // from it.
        if (SwingUtilities.isEventDispatchThread()) {
            handleTrainTypesChanged(factory);
        } else {
            SwingUtilities.invokeLater(() -> handleTrainTypesChanged(factory));
        }
    }

    /**
     * The value argument is not forwarded. The handler gets the property and reads the current
     * value from the train type.
     */
    @Override
    public void onAspectDetail(final TrainTypeFactory factory,
            final TrainType2 trainType,
            final TrainTypeProperty property,
            final Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleTrainTypeChanged(factory, trainType, property);
        } else {
            SwingUtilities.invokeLater(() -> handleTrainTypeChanged(factory, trainType, property));
        }
    }

    protected abstract void handleTrainTypeAdded(TrainTypeFactory factory,
            TrainType2 trainType);

    protected abstract void handleTrainTypeRemoved(TrainTypeFactory factory,
            TrainType2 trainType);

    protected abstract void handleTrainTypesChanged(TrainTypeFactory factory);

    protected abstract void handleTrainTypeChanged(TrainTypeFactory factory,
            TrainType2 trainType,
            TrainTypeProperty property);

}
