package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ResourceItem;

/**
 * Item that can be bound to a train controller.
 */
public interface TrainHolder extends ResourceItem {

    ControlType getControl();

    boolean isControlled();

    Controller getTrain();

    void setTrain(Controller train);

    /**
     * @return the identifier the item is known by on its interface
     */
    Identifier getIdentifier();

    void setIdentifier(Identifier identifier);

    /**
     * @return whether the item may be linked to an interface.
     */
    boolean isLinkable();

    Grouping getGrouping();

    void reset();

    void setPosition(TrackPosition position);

    /**
     * Called when the specifics of the interface the item is bound to change. Items that keep
     * none of those specifics ignore it.
     */
    default void setPosition(nl.gallafen.train.control.TrainPosition position) {
    }

}
