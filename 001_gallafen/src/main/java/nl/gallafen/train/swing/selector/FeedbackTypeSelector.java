/*
 * A labelled choice field that lists every FeedbackType and resets to OTHER on clear.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.swing.renderer.FeedbackRenderer;

/**
 * ChoiceField with feedback types.
 */
public final class FeedbackTypeSelector extends ChoiceField {
	/**
	 * Create a selector.
	 */
	public FeedbackTypeSelector() {
		this("feedback.type");
		// Set after delegation, so only the no-argument constructor installs a FeedbackRenderer;
		// selectors built with an explicit label get none.
		setItemRenderer(new FeedbackRenderer(true));
	}

	/**
	 * Create a selector.
	 */
	public FeedbackTypeSelector(final String labelText) {
		super(labelText, null);
		setItems(FeedbackType.values());
	}

	@Override
	public void clearSelection() {
		setSelected(FeedbackType.OTHER);
	}
}
