/*
 * Form field backed by a JSpinner over a SpinnerModel supplied by the caller. Model changes, Enter
 * in the editor and the removal notice all run checkChanged. Reading first commits any typed text,
 * so the value reflects the editor. Subclasses may supply their own spinner through createSpinner.
 */
package nl.gallafen.swing.form.field;

import java.awt.Font;
import java.text.ParseException;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;

public class SpinnerField extends AbstractFormField {
    private final static Logger logger = Logger.getLogger(SpinnerField.class.getName());

    protected final JSpinner spinner;
	
	//region constructors
    public SpinnerField(SpinnerModel model, Object initialValue) {
		super(initialValue);
		final var spinner = this.createSpinner(model);
        spinner.setValue(initialValue);
        final var editor = spinner.getEditor();

        // With a default editor, focus and Enter come from its text field, so the listeners go
        // there; otherwise they are attached to the spinner.
        if (editor instanceof JSpinner.DefaultEditor) {
            var textField = ((JSpinner.DefaultEditor) editor).getTextField();
            textField.addActionListener((var evt) -> checkChanged());
            textField.addFocusListener(this.focusListener);
        } else {
            spinner.addFocusListener(this.focusListener);
        }

        // Fires when the model's value changes, including after a typed edit is committed.
        spinner.addChangeListener((ChangeEvent evt) -> checkChanged());
        this.spinner = spinner;
	}
	
	/**
	 * Called from the constructor, before subclass fields are initialized.
	 */
	protected JSpinner createSpinner(SpinnerModel model) {
		return new JSpinner(model);
	}
    //endregion

	//region implements AbstractFormField
    @Override
	protected final void notifyRemoved() {
        // Checks before notifying, so a pending edit is still queued for listeners.
        checkChanged();
        super.notifyRemoved();
	}
    //endregion

    //region implements AbstractFormField
    @Override
	public final JComponent getInputComponent() {
		var editor = this.spinner.getEditor();

		// Labels point at the editor's text field when there is one, otherwise at the editor
		// itself.
		return editor instanceof JSpinner.DefaultEditor ? ((JSpinner.DefaultEditor)editor).getTextField() : editor;
	}

    @Override
    public final JComponent getComponent() {
        return this.spinner;
    }

    @Override
    protected final void setComponentValue(Object value) {
        spinner.setValue(value);
    }

    @Override
    protected final Object readComponentValue() {
        try {
            // Pushes the typed text into the model before reading; if parsing fails, the failure
            // is logged and the last model value is returned.
            spinner.commitEdit();
        } catch (ParseException err) {
            logger.finer("Spinner commit failed: " + err);
        }

        return spinner.getValue();
    }

    @Override
	public final boolean isEnabled() {
        return this.spinner.isEnabled();
    }

    @Override
	public final boolean isVisible() {
        return this.spinner.isVisible();
    }

    @Override
	public final void setEnabled(boolean enabled) {
        this.spinner.setEnabled(enabled);
    }

    @Override
	public final void setVisible(boolean visible) {
        this.spinner.setVisible(visible);
    }

    @Override
	public final void setFont(Font font) {
        this.spinner.setFont(font);
    }
    //endregion
}
