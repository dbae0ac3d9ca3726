package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;

/**
 * Forwards the property events of the selected block to the selection model's section hook on the
 * event dispatch thread, dropping the value.
 */
class SectionRelay extends TrainEventAdapter {

    final TrainSelectionModel model;

    SectionRelay(TrainSelectionModel model) {
        this.model = model;
    }

    @Override
    public void onTrainEvent(Block2 seg, ElementProperty event, Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            model.onSectionEvent(seg, event);
        } else {
            SwingUtilities.invokeLater(() -> model.onSectionEvent(seg, event));
        }
    }
}
