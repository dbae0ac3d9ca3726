/*
 * Single-line text field wrapping a JTextField whose value is its text. With updateOnType set,
 * each document edit is reported through a FieldDocumentListener. Otherwise changes are reported
 * only on Enter or when commitIfNotLive runs. A null text falls back to the default value given at
 * construction, while clear empties the field outright.
 */
package nl.gallafen.swing.field;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

import nl.gallafen.swing.selector.Enableable;
import nl.gallafen.util.Preconditions;

public final class TextField extends FieldBase implements Enableable {

	private final JTextField field;
	/**
	 * True means live reporting on each keystroke; false defers reporting to Enter or
	 * commitIfNotLive.
	 */
	private final boolean updateOnType;

	public TextField() {
		// Empty default, live updates, and zero columns, so the width comes from the text field's
		// own preferred size.
		this("", true, 0);
	}

	public TextField(final String defaultValue, final boolean updateOnType, final int columns) {
		this(defaultValue, updateOnType, new JTextField(columns));
	}

	/**
	 * Takes a caller-supplied JTextField; its current text is replaced by the default, and
	 * listeners are added to it.
	 */
	public TextField(final String defaultValue, final boolean updateOnType, final JTextField field) {
		super(defaultValue);
		Preconditions.checkNotNull(defaultValue, "defaultValue");
		field.setText(defaultValue);
		field.addFocusListener(focusListener);
		if (updateOnType) {
			field.getDocument().addDocumentListener(new FieldDocumentListener(this));
		} else {
			// Not live: only Enter in the field tells listeners of the new text.
			field.addActionListener(e -> fireChange());
		}
		this.field = field;
		this.updateOnType = updateOnType;
	}

	@Override
	protected void commitIfNotLive() {
		// In deferred mode, typed text has not been reported yet, so it is reported here before
		// the base commit runs; in live mode it was already reported.
		if (!updateOnType) {
			fireChange();
		}
		super.commitIfNotLive();
	}

	@Override
	public JComponent getComponent() {
		return field;
	}

	public void setText(final String text) {
		// Null maps to the default; for example a field built with "abc" shows "abc" again after
		// setText(null).
		field.setText(text == null ? (String) getDefaultValue() : text);
	}

	public String getText() {
		return field.getText();
	}

	/**
	 * Empties the field.
	 */
	public void clear() {
		// Sets the empty string directly rather than the default value.
		field.setText("");
	}

	/**
	 * Adds a listener told when the user presses Enter in the field.
	 */
	public void addActionListener(final ActionListener listener) {
		field.addActionListener(listener);
	}

	/**
	 * @return the height the field asks for, so that table rows can fit it
	 */
	public int getRowHeight() {
		return field.getPreferredSize().height;
	}

	@Override
	public void setEditable(boolean editable) {
		field.setEditable(editable);
	}

	@Override
	public boolean isEnabled() {
		return field.isEnabled();
	}

	@Override
	public boolean isVisible() {
		return field.isVisible();
	}

	@Override
	public void setEnabled(boolean enabled) {
		field.setEnabled(enabled);
	}

	@Override
	public void setVisible(boolean visible) {
		field.setVisible(visible);
	}

	@Override
	public void setFont(Font font) {
		field.setFont(font);
	}

	@Override
	public Object getValue() {
		return getText();
	}

	@Override
	public void setValue(Object value) {
		// The value must be a String or null; null falls back to the default through setText, and
		// any other type throws ClassCastException.
		setText((String) value);
	}

}
