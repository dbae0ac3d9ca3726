package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A section of track whose entering, leaving and changes are reported to section listeners.
 */
public interface Section {

    String getName();

    /**
     * The blocks the section is made up of.
     */
    ImmutableList getBlocks();

    /**
     * The feedbacks that report on the section, in order.
     */
    FeedbackSequence getFeedbacks();

    void setFeedbacks(FeedbackSequence feedbacks);
}
