package nl.gallafen.train.swing.source;

import nl.gallafen.train.model.Feedback;

/**
 * Gives the text that identifies a feedback in a list.
 */
public interface HandleSource {

    /**
     * @param feedback the feedback to describe
     * @return the text for the feedback
     */
    String getText(Feedback feedback);
}
