/*
 * Choice field over all FeedbackType values, reset to OTHER.
 */
package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.swing.render.TrackTypeRenderer;

public final class FeedbackTypeSelector extends ChoiceField {
    public FeedbackTypeSelector() {
        this("feedback.type");

        // Only the no-argument constructor sets this renderer; a selector built with a prefix gets
        // none from this class.
        setItemRenderer(new TrackTypeRenderer(true));
    }

    public FeedbackTypeSelector(String prefix) {
        super(prefix, null);

        setItems(FeedbackType.values());
    }

    @Override
    public void clearSelection() {
        setSelected(FeedbackType.OTHER);
    }

    public void reset() {
        clearSelection();
    }
}
