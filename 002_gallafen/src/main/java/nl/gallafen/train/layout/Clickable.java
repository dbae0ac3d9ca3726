package nl.gallafen.train.layout;

/**
 * An item that reacts when the user interacts with it using the mouse.
 *
 */
public interface Clickable extends BoardItem {

    /**
     * Handle a pointer event on the item.
     *
     * @param event the event to handle.
     * @return false if the event was not handled.
     */
    boolean handleEvent(PointerEvent event);
    
}
