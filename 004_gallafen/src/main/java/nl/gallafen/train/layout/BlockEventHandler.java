package nl.gallafen.train.layout;

import nl.gallafen.train.events.ControlListener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Signal;

/**
 * Listener set that registers control listeners on signals.
 */
public final class BlockEventHandler extends ListenerSet {
    /**
     * Initializes a new block event handler.
     * @param count The count passed to the listener set.
     * @param listener The listener of the set.
     */
    public BlockEventHandler(int count, ControlListener listener) {
        // Both arguments pass straight to ListenerSet.
        super(count, listener);
    }

    /**
     * Adds the listener to the signal.
     * @param item The signal to which the listener is added.
     * @param listener The listener added.
     */
    public void addAccessory(Signal item, ControlListener listener) {
        item.addListener(listener);
    }

    /**
     * Removes the listener from the signal.
     * @param item The signal from which the listener is removed.
     * @param listener The listener removed.
     */
    public void removeAccessory(Signal item, ControlListener listener) {
        item.removeListener(listener);
    }

    /**
     * The set delivers untyped items; a non-Signal item or non-ControlListener listener throws
     * ClassCastException.
     */
    @Override
    public void onItemRemoved(Configurable2 item, Object listener) {
        removeAccessory((Signal)item, (ControlListener)listener);
    }

    @Override
    public void onItemAdded(Configurable2 item, Object listener) {
        addAccessory((Signal)item, (ControlListener)listener);
    }
}
