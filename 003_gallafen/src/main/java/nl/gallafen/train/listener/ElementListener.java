package nl.gallafen.train.listener;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.NodeEventArgs;
import nl.gallafen.train.model.PartKey;

/**
 * Receives the changes of the items of the layout, both as items and as the decoders that drive
 * them; every callback does nothing here, so a subclass overrides only the ones it wants.
 *
 * @param <T> the kind of item
 */
public abstract class ElementListener<T> {

    /**
     * @param value the new speed
     */
    public void onSpeed(T item, int value) {
    }

    /**
     * @param direction the new direction
     */
    public void onDirection(T item, Direction direction) {
    }

    /**
     * @param key the function that changed
     */
    public void onFunction(T item, int key) {
    }

    /**
     * @param key the output that was switched
     * @param state the new state of the output
     */
    public void onSwitch(T item, int key, int state) {
    }

    /**
     * @param item the item that was removed
     */
    public void onRemoved(T item) {
    }

    /**
     * @param item the item whose property changed
     * @param value the new value
     */
    public void itemPropertyChanged(Item item, NodeEventArgs property, Object value) {
    }

    /**
     * @param item the item that was updated as a whole
     */
    public void itemUpdated(Item item) {
    }

    /**
     * @param element the element whose part changed
     * @param property the part
     * @param value the new value
     */
    public void propertyChanged(Event element, PartKey property, Object value) {
    }

    /**
     * @param element the element that was updated as a whole
     */
    public void elementUpdated(Event element) {
    }

    /**
     * @param index the output that changed, or a negative number for all of them
     */
    public void outputChanged(Decoder decoder, int index) {
    }

    /**
     * @param direction the new direction
     */
    public void directionChanged(Decoder decoder, Direction direction) {
    }

    /**
     * @param index the index of the new state
     */
    public void stateChanged(Decoder decoder, int index) {
    }
}
