package nl.gallafen.train.swing.type;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.swing.renderer.ModelIconRenderer;

/**
 * Feedback type selector.
 *
 */
public class FeedbackTypeSelector extends ComboBase {

    public FeedbackTypeSelector() {
        this("feedback.type");
        // Only the no-argument constructor installs the icon renderer.
        setRenderer(new ModelIconRenderer(true));
    }

    public FeedbackTypeSelector(String key) {
        super(key, null);
        setItems(FeedbackType.values());
    }

    /**
     * Clearing selects the default type, so a new feedback always has a type.
     */
    @Override
    public void clear() {
        selectDefault();
    }

    @Override
    public void selectDefault() {
        setValue(FeedbackType.OTHER);
    }
}
