package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;

/**
 * Base for accessory list listeners: every callback is moved to the event dispatch thread before
 * the matching handle method runs.
 */
public abstract class AbstractAccessoryListener implements Listener {

    public void onAccessoryAttach(final AccessoryFactory2 trackItems, final TrackElement accessory) {
        runOnEdt(() -> handleAccessoryEnter(trackItems, accessory));
    }

    public void onAccessoryDetach(final AccessoryFactory2 trackItems, final TrackElement accessory) {
        runOnEdt(() -> handleAccessoryLeave(trackItems, accessory));
    }

    public void onAccessoriesCleared(final AccessoryFactory2 trackItems) {
        runOnEdt(() -> handleAccessoriesCleared(trackItems));
    }

    public void onAccessoriesRefresh(final AccessoryFactory2 trackItems) {
        runOnEdt(() -> handleAccessoriesRefresh(trackItems));
    }

    /**
     * The value argument is dropped; handlers receive only the property.
     */
    public void onAccessoryDetail(final AccessoryFactory2 trackItems, final TrackElement accessory,
            final ConfigField property, final Object value) {
        runOnEdt(() -> handleAccessoryEvent(trackItems, accessory, property));
    }

    private static void runOnEdt(final Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    protected abstract void handleAccessoriesCleared(AccessoryFactory2 trackItems);

    protected abstract void handleAccessoryEnter(AccessoryFactory2 trackItems, TrackElement accessory);

    protected abstract void handleAccessoryLeave(AccessoryFactory2 trackItems, TrackElement accessory);

    protected abstract void handleAccessoriesRefresh(AccessoryFactory2 trackItems);

    protected abstract void handleAccessoryEvent(AccessoryFactory2 trackItems, TrackElement accessory,
            ConfigField property);
}
