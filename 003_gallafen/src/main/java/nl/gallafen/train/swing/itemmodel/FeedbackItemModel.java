package nl.gallafen.train.swing.itemmodel;

import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.swing.source.HandleSource;

/**
 * List of the feedbacks to choose from.
 */
public class FeedbackItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;

    private final HandleSource element;

    /**
     * @param element gives the text for each feedback
     */
    public FeedbackItemModel(HandleSource element) {
        this.element = element;
    }

    @Override
    public String getText(Object item) {
        return element.getText((Feedback) item);
    }
}
