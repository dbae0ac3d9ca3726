/*
 * Adds a read button to a labelled FieldValue field: a click runs the given callback, and the
 * caller later hands the result to onReadComplete. readActive marks an outstanding read and keeps
 * the button disabled until it ends; buttonVisible and buttonEnabled are combined with the field's
 * own shown and editable state.
 */
package nl.gallafen.train.swing.control;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import nl.gallafen.swing.input.LabeledField;
import nl.gallafen.train.model.FieldValue;
import nl.gallafen.util.Messages;

/**
 * Wrapper that adds a "read" button to label/value pairs.
 *
 */
public final class ReadValueEditor extends LabeledField {

	/**
	 * Build panel.
	 *
	 * @param action Callback to run when the button is clicked
	 */
	public ReadValueEditor(String labelKey, Runnable action) {
		super(labelKey, new FieldValueModel());
		this.action = action;
		readButton = new JButton(Messages.getString("edit.read"));
		readButton.addActionListener((ae) -> onReadAction(ae));
	}

	public FieldValue getValue() {
		return (FieldValue) ((FieldValueModel) field).getValue();
	}

	public void setValue(FieldValue value) {
		((FieldValueModel) field).setValue(value);
	}

	public JButton getButton() {
		return readButton;
	}

	@Override
	public void setFieldVisible(boolean visible) {
		super.setFieldVisible(visible);
		readButton.setVisible(visible && buttonVisible);
	}

	@Override
	public void setFieldEnabled(boolean enabled) {
		super.setFieldEnabled(enabled);
		// Stays disabled while a read is outstanding, even when the field is enabled.
		readButton.setEnabled(enabled && !readActive && buttonEnabled);
	}

	public void setButtonVisible(boolean visible) {
		buttonVisible = visible;
		readButton.setVisible(((FieldValueModel) field).isShown() && visible);
	}

	public void setReadable(boolean enabled) {
		buttonEnabled = enabled;
		// Drops any outstanding read, so a later onReadComplete is ignored.
		readActive = false;
		readButton.setEnabled(((FieldValueModel) field).isEditable() && enabled);
	}

	private void onReadAction(ActionEvent ae) {
		readActive = true;
		readButton.setEnabled(false);
		action.run();
	}

	public void onReadComplete(FieldValue result) {
		// A result with no read pending is discarded.
		if (!readActive) {
			return;
		}

		boolean editable = ((FieldValueModel) field).isEditable();
		readActive = false;
		readButton.setEnabled(editable && buttonEnabled);

		// The value is written only when valid, editable and shown; the button is re-enabled
		// either way.
		if (result.isValid() && editable && ((FieldValueModel) field).isShown()) {
			((FieldValueModel) field).setValue(result);
		}
	}

	private final JButton readButton;
	private final Runnable action;
	private boolean buttonVisible;
	private boolean readActive;
	private boolean buttonEnabled;
}
