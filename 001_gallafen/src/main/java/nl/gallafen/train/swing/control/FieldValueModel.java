package nl.gallafen.train.swing.control;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextField;

import nl.gallafen.swing.field.FieldBase;
import nl.gallafen.train.model.FieldValue;
import nl.gallafen.util.SafeParsers;

/**
 * Text field holding a value read from a device; text that is no unsigned number holds no valid
 * value. Changes are reported on Enter and when the field loses the focus.
 */
final class FieldValueModel extends FieldBase {

	private static final int COLUMNS = 6;

	private final JTextField field;

	FieldValueModel() {
		super(FieldValue.INVALID);
		field = new JTextField(COLUMNS);
		field.addFocusListener(focusListener);
		field.addActionListener(e -> fireChange());
	}

	@Override
	public JComponent getComponent() {
		return field;
	}

	/**
	 * @return the value the text shows, {@link FieldValue#INVALID} when it is no unsigned number
	 */
	@Override
	public Object getValue() {
		final int value = SafeParsers.parseUnsignedInt(field.getText().trim(), -1);
		return value < 0 ? FieldValue.INVALID : FieldValue.of(value);
	}

	/**
	 * Shows the value; null or an invalid value empties the field.
	 */
	@Override
	public void setValue(Object value) {
		field.setText(value == null ? "" : value.toString());
	}

	@Override
	public void setEditable(boolean editable) {
		field.setEditable(editable);
	}

	public boolean isEditable() {
		return field.isEditable();
	}

	public boolean isShown() {
		return field.isVisible();
	}

	@Override
	public void setFont(Font font) {
		field.setFont(font);
	}

	@Override
	public boolean isEnabled() {
		return field.isEnabled();
	}

	@Override
	public void setEnabled(boolean enabled) {
		field.setEnabled(enabled);
	}

	@Override
	public boolean isVisible() {
		return field.isVisible();
	}

	@Override
	public void setVisible(boolean visible) {
		field.setVisible(visible);
	}
}
