package nl.gallafen.train.events;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;

/**
 * Element listener interface.
 */
public interface ElementListener extends Listener {

    /**
     * Called on the listener when an element is entered.
     * @param p The layout.
     * @param s The signal.
     */
    void onEntered(Layout2 p, Signal s);

    /**
     * Called on the listener when an element is left.
     * @param p The layout.
     * @param s The signal.
     */
    void onLeft(Layout2 p, Signal s);

    /**
     * Called on the listener when an element is created.
     */
    void onCreated(Layout2 layout);

    /**
     * Called on the listener when an element is changed.
     * @param layout The layout.
     * @param s The signal.
     * @param property The property that changed.
     * @param value The new value.
     */
    void onChanged(Layout2 layout, Signal s, ObjectProperty property, Object value);

    /**
     * Called on the listener when an element is removed.
     */
    void onRemoved(Layout2 layout);
}
