package nl.gallafen.train.layout;

import nl.gallafen.train.model.ActionElement;

/**
 * A board item that shows a signal; an item dropped on it becomes the signal's target.
 */
public interface SignalElement extends Linkable2 {

    /**
     * @return the signal shown, or null when the item shows none
     */
    ActionElement getSignal();
}
