package nl.gallafen.train.control4;

import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

/**
 * Listens to feedback indications.
 */
public interface FeedbackListener extends PropertyContainer, FeedbackManager2 {
    /**
     * Notifies of an occupied state change.
     */
    void setOccupied(RailItem module, boolean value);

    /**
     * Notifies of an occupied state change for a specific element.
     */
    void setOccupiedBy(RailItem module, TimedState group, boolean value);

    /**
     * Notifies of an indication change.
     */
    void setState(RailItem module, FeedbackList element);

    /**
     * Notifies of a value change.
     */
    void setValue(RailItem module, CurrentInfo current);

    /**
     * Returns whether this listener is controlled; the shown code gives no further meaning.
     */
    boolean isReady();
}
