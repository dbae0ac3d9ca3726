package nl.gallafen.train.swing.input.selector;

import java.util.Collection;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RailItem;

/**
 * Chooses one feedback of the layout, or none.
 */
public final class FeedbackSelector extends ChoiceField {

	/**
	 * @param key message key of the label
	 * @param feedbacks the feedbacks to choose from
	 */
	public static FeedbackSelector create(String key, Collection feedbacks) {
		final FeedbackSelector selector = new FeedbackSelector(key);
		selector.setItems(feedbacks, null);
		selector.clearSelection();
		return selector;
	}

	private FeedbackSelector(String key) {
		super(key, "-");
	}

	public RailItem getValue() {
		return (RailItem) getSelected();
	}

	public void setValue(RailItem value) {
		setSelected(value);
	}

	/**
	 * @return whether a feedback is chosen
	 */
	public boolean isSet() {
		return getSelected() != null;
	}

	/**
	 * Chooses no feedback.
	 */
	public void reset() {
		clearSelection();
	}

	/**
	 * @return the input component; the same as {@link #getControl()}
	 */
	public JComponent getField() {
		return getControl();
	}
}
