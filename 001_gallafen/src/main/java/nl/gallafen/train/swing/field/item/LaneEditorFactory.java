package nl.gallafen.train.swing.field.item;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a lane.
 */
public final class LaneEditorFactory extends ChoiceField {

	public static LaneEditorFactory create(String label) {
		return new LaneEditorFactory(label);
	}

	/*
	 * constructor
	 */
	private LaneEditorFactory(String label) {
		super(label);
	}

	/**
	 * Shows the lanes of the list.
	 */
	public void setSource(ListModel lanes) {
		setModel(lanes);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}
}
