package nl.gallafen.train.control4;

import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainHolder;

/**
 * Generic device linked to an interface.
 */
public abstract class Device extends AbstractElement implements TrainHolder {

    /**
     * Creates a device.
     *
     * @param id Unique internal identifier.
     */
    public Device(String id, String name, nl.gallafen.train.model.PropertyKeys config) {
        super(id, name, config);
    }

    /**
     * Creates a device.
     *
     * @param id Unique internal identifier.
     * @param flags Configuration options.
     */
    public Device(String id, String name, nl.gallafen.train.model.PropertyKeys config, int flags) {
        super(id, name, config, flags);
    }


    /**
     * The identifier the device is known by on its interface.
     */
    public Identifier getId() {
        return getIdentifier();
    }


    @Override
    public nl.gallafen.train.util.Grouping getGrouping() {
        return nl.gallafen.train.util.Grouping.INVALID;
    }


    @Override
    public boolean isLinkable() {
        return true;
    }


    @Override
    public final nl.gallafen.train.control.Controller getTrain() {
        // Null when the device is not linked to an interface.
        return (nl.gallafen.train.control.Controller)getValue(keys.interfaceKey(), nl.gallafen.train.control.Controller.class);
    }

    /**
     * Checks if this device is controlled by an active interface.
     *
     * @return False if not linked to an interface or if interface inactive; true otherwise.
     */
    protected final boolean hasActiveInterface() {
        nl.gallafen.train.control.Controller train = getTrain();
        return (train != null) && train.isActive();
    }

    @Override
    public boolean isControlled() {
        return hasActiveInterface();
    }


    @Override
    public final void setTrain(nl.gallafen.train.control.Controller newTrain) {
        updateValue(keys.interfaceKey(), newTrain);
    }


    @Override
    public void reset() {
        // Do nothing by default
    }

    @Override
    public void setPosition(nl.gallafen.train.model.TrackPosition newPos) {
        // Do nothing
    }


    @Override
    protected void onContainerSet() {
        // Register this device with the linked interface
        nl.gallafen.train.control.Controller linkedTrain = getTrain();
        // Only a linked interface learns about this device at start.
        if (linkedTrain != null)
            linkedTrain.attachTrain(this);
    }

    protected void handleEvent(Enabled type, Object value) {
        if (type.isEnabled()) {
            // Reverse links change only while in a container; before that, onContainerSet()
            // registers the current link.
            if (hasContainer()) {
                // Update reverse reference when linked interface is changed
                nl.gallafen.train.control.Controller oldTrain = (nl.gallafen.train.control.Controller)value;
                nl.gallafen.train.control.Controller newTrain = getTrain();
                // The device is moved from the old interface to the new one, with null allowed on
                // either side.
                if (oldTrain != newTrain) {
                    if (oldTrain != null)
                        oldTrain.detachTrain(this);
                    if (newTrain != null)
                        newTrain.attachTrain(this);
                }
            }
        }

        else
        if (type.isRunning()) {
            if (hasContainer()) {
                nl.gallafen.train.control.Controller linkedTrain = getTrain();
                if (linkedTrain != null)
                    linkedTrain.attachTrainTo(this, (Identifier)value);  // notify when detected
            }
        }

        // Every event type reaches the superclass handler after the device-specific handling.
        super.onValueChanged(type, value);
    }

    @Override
    public void dispose() {
        // Unregister from the linked interface
        nl.gallafen.train.control.Controller linkedTrain = getTrain();
        // Unregisters before disposal so the interface holds no reference to a disposed device.
        if (linkedTrain != null)
            linkedTrain.detachTrain(this);

        super.dispose();
    }


    @Override
    protected void onValueChanged(StateFlags key, Object value) {
        handleEvent((Enabled)key, value);
    }
}
