package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.FeedbackItemModel;
import nl.gallafen.train.swing.source.HandleSource;

/**
 * Combo box with Feedback names.
 */
public final class FeedbackSelector extends BaseSelector {

    /**
     * Create a feedback selector without label or anything special.
     * @param element all feedback handles
     * @return selector
     */
    public static FeedbackSelector create(HandleSource element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a feedback selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all feedback handles
     * @return selector
     */
    public static FeedbackSelector createLabeled(String label, HandleSource element) {
        // Null special item: only the feedback names from element are listed.
        return new FeedbackSelector(label, element, null);
    }

    /**
     * Create a feedback selector with special opt-out value at the first row.
     * @param element all feedback handles
     * @return selector
     */
    public static FeedbackSelector createWithNone(HandleSource element) {
        // Same as createWithNoneLabeled without a label.
        return createWithNoneLabeled(null, element);
    }

    /**
     * Create a feedback selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all feedback handles
     * @return selector
     */
    public static FeedbackSelector createWithNoneLabeled(String label, HandleSource element) {
        // Prepends the shared feedbackNone item at the first row.
        return new FeedbackSelector(label, element, SelectorItem.feedbackNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all feedback handles
     * @param none optional special value, or NULL for no special value
     */
    private FeedbackSelector(String label, HandleSource element, SelectorItem none) {
        // The model is built from the given handle.
        super(label, new FeedbackItemModel(element), none);
    }

}
