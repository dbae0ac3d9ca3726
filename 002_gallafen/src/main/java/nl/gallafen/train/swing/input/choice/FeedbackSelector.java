package nl.gallafen.train.swing.input.choice;

import nl.gallafen.train.swing.controls.selection.DisplayedSelector;

public final class FeedbackSelector extends DisplayedSelector {

	public static FeedbackSelector create(String key) {
		return new FeedbackSelector(key, null);
	}

	public static FeedbackSelector create(String key, Object display) {
		return new FeedbackSelector(key, display);
	}

	private FeedbackSelector(String key, Object display) {
		super(key, display);
	}
}
