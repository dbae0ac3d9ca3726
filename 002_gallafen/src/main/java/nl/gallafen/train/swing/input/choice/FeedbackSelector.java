package nl.gallafen.train.swing.input.choice;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a feedback.
 */
public final class FeedbackSelector extends ItemSelectorBase {

	/**
	 * The setting that the feedbacks are shown with, or null for none.
	 */
	private final Object display;

	public static FeedbackSelector create(String key) {
		return new FeedbackSelector(key, null);
	}

	public static FeedbackSelector create(String key, Object display) {
		return new FeedbackSelector(key, display);
	}

	private FeedbackSelector(String key, Object display) {
		super(key);
		this.display = display;
	}

	public Object getDisplay() {
		return display;
	}
}
