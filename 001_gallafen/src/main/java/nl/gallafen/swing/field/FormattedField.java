/*
 * Wraps a JFormattedTextField as a field whose value and enabled, visible, editable and font state
 * all delegate to that text field. The constructor builds the text field from the given formatter
 * and first value, and calls fireChange whenever the text field's "value" property changes.
 * Pressing Enter commits the edit only if it parses. On focus loss, COMMIT_OR_REVERT keeps a
 * parseable edit and restores the last value otherwise.
 */
package nl.gallafen.swing.field;

import java.awt.Font;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

import nl.gallafen.swing.selector.Enableable;
import nl.gallafen.util.Preconditions;

public abstract class FormattedField extends FieldBase implements Enableable {

	protected final JFormattedTextField	field;

	protected FormattedField(JFormattedTextField.AbstractFormatter format, Object value) {
		super(value);
		// The formatter is checked after super(value) has run, so a null formatter fails once the
		// base has taken the value.
		Preconditions.checkNotNull(format, "formatter");
		JFormattedTextField f = new JFormattedTextField(format);
		f.setValue(value);
		f.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		f.addFocusListener(focusListener);
		// Fires for any change of the committed value, including one made through setValue, not
		// just for user edits.
		f.addPropertyChangeListener("value", e -> fireChange());
		f.addActionListener(e -> commitIfValid(f));
		field = f;
	}

	/**
	 * Runs on Enter: commits only when isEditValid reports the text as parseable, then tells
	 * listeners. An invalid edit is left in the field untouched, and a ParseException from
	 * commitEdit is swallowed the same way.
	 */
	final void commitIfValid(JFormattedTextField f) {
		if (f.isEditValid()) {
			try {
				f.commitEdit();
				fireChange();
			} catch (ParseException ignored) {
			}
		}
	}

	@Override
	public final JComponent getComponent() {
		return field;
	}

	@Override
	public final Object getValue() {
		return field.getValue();
	}

	@Override
	public final void setValue(Object value) {
		field.setValue(value);
	}

	@Override
	public final boolean isEnabled() {
		return field.isEnabled();
	}

	@Override
	public final boolean isVisible() {
		return field.isVisible();
	}

	@Override
	public final void setEditable(boolean editable) {
		field.setEditable(editable);
	}

	@Override
	public final void setEnabled(boolean enabled) {
		field.setEnabled(enabled);
	}

	@Override
	public final void setVisible(boolean visible) {
		field.setVisible(visible);
	}

	@Override
	public final void setFont(Font font) {
		field.setFont(font);
	}

	public final void setHorizontalAlignment(final int alignment) {
		field.setHorizontalAlignment(alignment);
	}

}
