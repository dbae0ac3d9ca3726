package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SectionAdapter;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonProperty;

/**
 * Base for section listeners: every callback is moved to the event dispatch thread before the
 * matching handle method runs.
 */
public abstract class AbstractInterlockingListener extends SectionAdapter {

    @Override
    public void onSectionOpen(final WagonFactory box, final TrainVehicle junction) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleJunctionEntered(box, junction);
        } else {
            SwingUtilities.invokeLater(() -> handleJunctionEntered(box, junction));
        }
    }

    /**
     * The attach callback is routed to handleJunctionLeft.
     */
    @Override
    public void onSectionAttach(final WagonFactory box, final TrainVehicle junction) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleJunctionLeft(box, junction);
        } else {
            SwingUtilities.invokeLater(() -> handleJunctionLeft(box, junction));
        }
    }

    @Override
    public void onSection(final WagonFactory box) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleInterlockingChanged(box);
        } else {
            SwingUtilities.invokeLater(() -> handleInterlockingChanged(box));
        }
    }

    /**
     * The value argument is dropped; handlers receive only the property.
     */
    @Override
    public void onSectionDetail(final WagonFactory box,
            final TrainVehicle junction,
            final WagonProperty event, final Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleJunctionEvent(box, junction, event);
        } else {
            SwingUtilities.invokeLater(() -> handleJunctionEvent(box, junction, event));
        }
    }

    protected abstract void handleJunctionEntered(WagonFactory box,
            TrainVehicle junction);

    protected abstract void handleJunctionLeft(WagonFactory box,
            TrainVehicle junction);

    protected abstract void handleInterlockingChanged(WagonFactory box);

    protected abstract void handleJunctionEvent(WagonFactory box,
            TrainVehicle junction,
            WagonProperty property);

}
