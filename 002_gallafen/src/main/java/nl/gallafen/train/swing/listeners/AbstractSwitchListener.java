package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SignalAspectListener;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainTypeProperty;

/**
 * Base for aspect listeners: every callback is moved to the event dispatch thread before the
 * matching handle method runs.
 */
public abstract class AbstractSwitchListener implements SignalAspectListener {

    @Override
    public void onAspectAttach(final TrainTypeFactory box, final TrainType2 junction) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleSwitchEnter(box, junction);
        } else {
            SwingUtilities.invokeLater(() -> handleSwitchEnter(box, junction));
        }
    }

    @Override
    public void onAspectDetach(final TrainTypeFactory box,
            final TrainType2 junction) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleSwitchLeave(box, junction);
        } else {
            SwingUtilities.invokeLater(() -> handleSwitchLeave(box, junction));
        }
    }

    @Override
    public void onAspectBox(final TrainTypeFactory box) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleSwitchRemoved(box);
        } else {
            SwingUtilities.invokeLater(() -> handleSwitchRemoved(box));
        }
    }

    /**
     * The value argument is dropped; handlers receive only the property.
     */
    @Override
    public void onAspectDetail(final TrainTypeFactory box,
            final TrainType2 junction,
            final TrainTypeProperty property,
            final Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleSwitchEvent(box, junction, property);
        } else {
            SwingUtilities.invokeLater(() -> handleSwitchEvent(box, junction, property));
        }
    }

    protected abstract void handleSwitchEnter(TrainTypeFactory box,
            TrainType2 junction);

    protected abstract void handleSwitchLeave(TrainTypeFactory box,
            TrainType2 junction);

    protected abstract void handleSwitchRemoved(TrainTypeFactory box);

    protected abstract void handleSwitchEvent(TrainTypeFactory box,
            TrainType2 junction,
            TrainTypeProperty property);

}
