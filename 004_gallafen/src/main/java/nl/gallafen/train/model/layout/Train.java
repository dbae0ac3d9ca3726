package nl.gallafen.train.model.layout;

import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.train.layout.AbstractVehicle;
import nl.gallafen.train.layout.TrackPartAction;

/**
 * Implementation of the abstract vehicle class for trains.
 */
public class Train extends AbstractVehicle {
    private static Logger logger = Logger.getLogger(Train.class.getName());

    /**
     * The tracker's listener removes visited blocks from this train's permissions.
     */
    private final TrackPartAction blockTracker = new TrackPartAction(8,
            new TrainTrackListener(this));

    /**
     * Constructor.
     * 
     * @param name the name of the train, not {@code null}
     * @param description the description of the train, not {@code null}
     * @param trainType type of the train, not {@code null}
     * @param preferred {@code true} if preferred
     */
    public Train(String name, String description,
            nl.gallafen.train.model.TrainPurpose trainType, boolean preferred) {
        super(name, description, trainType, preferred);
    }

    /**
     * Permissions are replaced by a copy without the block, not changed in place. This goes
     * through the property path, which fires a change notification.
     */
    void removeBlock(nl.gallafen.train.model.LayoutBlock block) {
        // remove the visited block from the permissions
        setPermissions(getPermissions().without(block));
    }

    /**
     * Sets the property of the train. Upon change of the permissions,
     * block adaptations are made.
     * @param property the property to apply
     * @param newValue the property value
     */
    protected void propertyChanged(nl.gallafen.train.model.VehicleProperty property, Object newValue) {
        if (property == nl.gallafen.train.model.VehicleProperty.PERMISSIONS) {
            // The new value is cast to Permissions, so the PERMISSIONS property must always carry
            // that type.
            logBlockChanges((nl.gallafen.train.model.Permissions) newValue, getPermissions());
        }
        super.notifyPropertyChanged(property, newValue);
    }

    private void logBlockChanges(
            nl.gallafen.train.model.Permissions newPermissions, nl.gallafen.train.model.Permissions currentPermissions) {
        // avoid log spamming by only adding information of changes
        if (blockTracker.setFrom(newPermissions, null) && logger.isLoggable(Level.FINER)) {
            // The message is only built when FINER logging is enabled, so string concatenation is
            // skipped otherwise.
            logger.finer("Blocks changed for train " + getName2());
        }
    }

    @Override
    public void reset() {
        // The tracker is cleared before the base reset, so it receives no block events for an item
        // that is already reset.
        blockTracker.clear();
        super.reset();
    }

    @Override
    protected void notifyPropertyChanged(nl.gallafen.train.model.Property property, Object newValue) {
        // Every property arriving here is cast to VehicleProperty, so a train only accepts vehicle
        // properties.
        propertyChanged((nl.gallafen.train.model.VehicleProperty) property, newValue);
    }

}
