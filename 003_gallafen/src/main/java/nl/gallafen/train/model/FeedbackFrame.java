package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The feedbacks of a layout, as one set that is reported to its listeners as a whole.
 */
public interface FeedbackFrame {

    /**
     * @return every feedback of the frame.
     */
    ImmutableList getAll();
}
