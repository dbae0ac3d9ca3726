package nl.gallafen.swing.field;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.util.Messages;

/**
 * Caption and text field for a text value.
 */
public final class TextInput {

	private final JLabel label;
	private final TextField field;

	/**
	 * @param key message key of the caption
	 * @param defaultValue the text the field starts with
	 * @param updateOnType whether every key typed is a change, or only the enter key
	 * @param columns the width of the field in columns
	 */
	public static TextInput create(String key, String defaultValue, boolean updateOnType, int columns) {
		return new TextInput(key, defaultValue, updateOnType, columns);
	}

	private TextInput(String key, String defaultValue, boolean updateOnType, int columns) {
		this.label = new JLabel(Messages.get(key));
		this.field = new TextField(defaultValue, updateOnType, columns);
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return field.getComponent();
	}

	public String getValue() {
		return field.getText();
	}

	public void setValue(String value) {
		field.setValue(value);
	}

	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		field.setEnabled(enabled);
	}
}
