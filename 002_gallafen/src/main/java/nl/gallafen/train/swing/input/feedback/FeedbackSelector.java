package nl.gallafen.train.swing.input.feedback;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.controls.choice.FeedbackChooser;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;

/**
 * Selector of a feedback on a form, with a caption; it is only shown while it is active.
 */
public final class FeedbackSelector {

	private final FeedbackChooser chooser;
	private boolean active = true;

	/**
	 * A selector with the caption of the given message key.
	 */
	public static FeedbackSelector create(String key, TrackInfoFormatter formatter) {
		return new FeedbackSelector(FeedbackChooser.createLabeled(key, formatter));
	}

	private FeedbackSelector(FeedbackChooser chooser) {
		this.chooser = chooser;
	}

	public void addChangeListener(ChangeListener listener) {
		chooser.addChangeListener(listener);
	}

	/**
	 * The feedbacks to select from.
	 */
	public void setItemModel(ListModel model) {
		chooser.setSource(model);
	}

	public JLabel getLabel() {
		return chooser.getLabel();
	}

	public JComponent getEditor() {
		return chooser.getComponent();
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Shows the selector only while a feedback can be selected at all.
	 */
	public void setActive(boolean active) {
		this.active = active;
		chooser.setAvailable(active);
	}

	public RailItem getSelected() {
		return (RailItem) chooser.getValue();
	}

	public void setSelected(RailItem feedback) {
		chooser.setValue(feedback);
	}

	/**
	 * Selects no feedback.
	 */
	public void reset() {
		chooser.reset();
	}

	public void setEnabled(boolean enabled) {
		chooser.setEnabled(enabled);
	}
}
