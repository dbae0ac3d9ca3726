package nl.gallafen.train.swing.widgets.combo;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.swing.listener.model.ListSelection;

/**
 * Combo box for choosing a feedback.
 */
public final class FeedbackCombo extends ChoiceField {

	/** The setting that names the feedbacks. */
	private final Object names;

	public static FeedbackCombo create(String label, Object names) {
		return new FeedbackCombo(label, names);
	}

	private FeedbackCombo(String label, Object names) {
		super(label);

		this.names = names;
	}

	public Object getNames() {
		return names;
	}

	/**
	 * Shows the feedbacks of the selection, which several combos may share.
	 */
	public void setListSelection(ListSelection selection) {
		setModel(selection);
	}
}
