package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.FeedbackDevice;

/**
 * ChoiceField with feedback input devices.
 */
public final class FeedbackInputDeviceSelector extends ChoiceField {
	/**
	 * Create a selector.
	 */
	public FeedbackInputDeviceSelector() {
		this("feedback.input.device");
	}

	/**
	 * Create a selector.
	 */
	public FeedbackInputDeviceSelector(String labelText) {
		super(labelText, null);
		setItems(FeedbackDevice.values());
	}

	@Override
	public void clearSelection() {
		// Clearing selects whichever FeedbackDevice constant comes first, so the enum order
		// decides the reset value.
		selectIndex(0);
	}
}
