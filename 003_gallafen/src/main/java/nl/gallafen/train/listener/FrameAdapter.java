package nl.gallafen.train.listener;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;

/**
 * Receives the changes of frames and of the accessories in them; every callback does nothing
 * here, so a subclass overrides only the ones it wants.
 */
public abstract class FrameAdapter {

    /**
     * @param frame the frame that was added
     */
    public void frameAdded(Frame2 frame) {
    }

    /**
     * @param frame the frame that was removed
     */
    public void frameRemoved(Frame2 frame) {
    }

    /**
     * @param frame the frame of the accessory
     * @param accessory the accessory that was added
     */
    public void accessoryAdded(Frame2 frame, Accessory accessory) {
    }

    /**
     * @param frame the frame of the accessory
     * @param accessory the accessory that was removed
     */
    public void accessoryRemoved(Frame2 frame, Accessory accessory) {
    }

    /**
     * @param frame the frame of the accessory
     * @param accessory the accessory that changed
     * @param type the property that changed
     * @param value the new value
     */
    public void accessoryChanged(Frame2 frame, Accessory accessory, ConnectionType type, Object value) {
    }
}
