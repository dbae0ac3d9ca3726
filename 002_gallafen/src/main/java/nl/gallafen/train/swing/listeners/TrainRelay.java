/*
 * Listens to the train selected in a TrainSelectionModel: reservation changes move the selected
 * section, and extra events reach onTrainEvent on the event dispatch thread.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.BogieAdapter;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;

class TrainRelay extends BogieAdapter {

    final TrainSelectionModel selection;

    TrainRelay(TrainSelectionModel selection) {
        this.selection = selection;
    }

    @Override
    public void onBogieAxle(final Train2 train, LayoutBlockReservation reservation) {
        // Runs on the calling thread, not queued. The control block is read from the train's
        // current reservation rather than from the argument, and setSection then dispatches
        // onSectionChanged itself.
        selection.setSection(train.getBlockReservation().getControl());
    }

    @Override
    public void onBogieExtra(final Train2 train, final TrainProperty2 event, final Object detail) {
        // The detail value is dropped before the call is queued.
        if (SwingUtilities.isEventDispatchThread()) {
            selection.onTrainEvent(train, event);
        } else {
            SwingUtilities.invokeLater(() -> selection.onTrainEvent(train, event));
        }
    }
}
