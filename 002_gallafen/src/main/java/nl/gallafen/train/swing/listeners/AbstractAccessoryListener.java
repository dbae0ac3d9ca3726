package nl.gallafen.train.swing.listeners;


import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;

/**
 * Base for accessory list listeners: every callback is moved to the event dispatch thread before
 * the matching handle method runs.
 */
public abstract class AbstractAccessoryListener implements Listener {

    protected abstract void handleAccessoriesCleared(AccessoryFactory2 factory);

    protected abstract void handleAccessoryAdded(AccessoryFactory2 factory, TrackElement accessory);

    protected abstract void handleAccessoryRemoved(AccessoryFactory2 factory, TrackElement accessory);

    protected abstract void handleAccessoriesRefresh(AccessoryFactory2 factory);

    protected abstract void handleAccessoryChanged(AccessoryFactory2 factory, TrackElement accessory,
            ConfigField property);
}
