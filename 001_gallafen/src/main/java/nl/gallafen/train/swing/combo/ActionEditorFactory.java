package nl.gallafen.train.swing.combo;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;


/**
 * Combo box for choosing an action.
 */
public final class ActionEditorFactory extends BaseComboModel {

	public static ActionEditorFactory create(String label) {
		return new ActionEditorFactory(label);
	}

	/*
	 * constructor
	 */
	private ActionEditorFactory(String label) {
		super(label);
	}

	/**
	 * Shows the actions of the list.
	 */
	public void setSource(ListModel actions) {
		setModel(actions);
	}

	public void bindTo(ListModel actions) {
		setSource(actions);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}
}
