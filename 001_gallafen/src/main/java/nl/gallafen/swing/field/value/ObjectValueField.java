package nl.gallafen.swing.field.value;

import javax.swing.JFormattedTextField;

import nl.gallafen.swing.field.FormattedField;

/**
 * Field that shows an object by its text; the object is set from code, not typed.
 */
public final class ObjectValueField extends FormattedField {

	public ObjectValueField(Object initial) {
		super(new ObjectFormatter(), initial);
		setEditable(false);
	}

	/**
	 * Shows the text of the value, or nothing for null; text read back gives the value shown.
	 */
	static final class ObjectFormatter extends JFormattedTextField.AbstractFormatter {

		private static final long serialVersionUID = 1L;

		@Override
		public Object stringToValue(String text) {
			final JFormattedTextField f = getFormattedTextField();
			return f != null ? f.getValue() : null;
		}

		@Override
		public String valueToString(Object value) {
			return value == null ? "" : value.toString();
		}
	}
}
