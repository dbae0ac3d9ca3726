package nl.gallafen.train.swing.input.choosers;

import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Chooser for a feedback of a block, with its caption.
 */
public final class FeedbackChooser extends ItemSelectorBase {

	/**
	 * The setting that the feedbacks are shown with, or null for none.
	 */
	private final Object display;

	public static FeedbackChooser create(String key, Object display) {
		return new FeedbackChooser(key, display);
	}

	private FeedbackChooser(String key, Object display) {
		super(key);
		this.display = display;
	}

	public Object getDisplay() {
		return display;
	}

	/**
	 * Offers the feedbacks of the given list.
	 */
	public void setModel(ListModel model) {
		setSource(model);
	}

	public void addChangeListener(ChangeListener listener) {
		addListener(listener);
	}

	public Object getSelected() {
		return getSelection();
	}

	public void setSelected(Object item) {
		setSelection(item);
	}

	/**
	 * Chooses no feedback.
	 */
	public void reset() {
		setSelection(null);
	}

	/**
	 * Shows or hides the caption and the input.
	 */
	public void setVisible(boolean visible) {
		getCaption().setVisible(visible);
		getInput().setVisible(visible);
	}
}
