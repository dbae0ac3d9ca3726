package nl.gallafen.train.swing.selectors.feedback;

import javax.swing.JLabel;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.swing.listener.lists.TrainListModel;
import nl.gallafen.train.swing.settings.FeedbackSetting;

/**
 * ChoiceField with the location whose feedback reports the state of an accessory; the locations
 * are those of a train list.
 */
public final class FeedbackStateSelector extends ChoiceField {

	/** The address group the feedback addresses are counted in. */
	private final FeedbackSetting setting;

	public static FeedbackStateSelector create(String text, FeedbackSetting setting) {
		return new FeedbackStateSelector(text, setting);
	}

	private FeedbackStateSelector(String text, FeedbackSetting setting) {
		super(text, null);
		this.setting = setting;
	}

	public FeedbackSetting getFeedbackSetting() {
		return setting;
	}

	/**
	 * Offer the locations of the given list.
	 */
	public void bindTableModel(TrainListModel model) {
		setModel(model);
	}

	public JLabel getLabelComponent() {
		return getLabel();
	}

	public boolean hasSelection() {
		return getSelected() != null;
	}

	public void reset() {
		clearSelection();
	}
}
