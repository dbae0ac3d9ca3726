package nl.gallafen.swing.field;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.selector.Enableable;

/**
 * Check box field whose value is its checked state; each click reports a change.
 */
public class CheckBoxField extends FieldBase implements Enableable {

	private final CheckBox checkBox;

	/**
	 * @param name the resource id of the text on the check box, or a text that is no resource id
	 *             and is shown as written; empty for no text
	 * @param defaultValue whether the box starts checked
	 */
	public CheckBoxField(final String name, final boolean defaultValue) {
		super(Boolean.valueOf(defaultValue));
		checkBox = new CheckBox();
		if (!name.isEmpty()) {
			if (Localizer.getInstance().getBundle().containsKey(name)) {
				Localizer.setButton(checkBox, name);
			} else {
				checkBox.setText(name);
			}
		}
		checkBox.setSelected(defaultValue);
		checkBox.addFocusListener(focusListener);
		checkBox.addItemListener(e -> fireChange());
	}

	@Override
	public JComponent getComponent() {
		return checkBox;
	}

	public JCheckBox getCheckComponent() {
		return checkBox;
	}

	public boolean isChecked() {
		return checkBox.isSelected();
	}

	public void setChecked(final boolean checked) {
		checkBox.setSelected(checked);
	}

	@Override
	public void setEditable(boolean editable) {
		checkBox.setEnabled(editable);
	}

	@Override
	public boolean isEnabled() {
		return checkBox.isEnabled();
	}

	@Override
	public boolean isVisible() {
		return checkBox.isVisible();
	}

	@Override
	public void setEnabled(boolean enabled) {
		checkBox.setEnabled(enabled);
	}

	@Override
	public void setVisible(boolean visible) {
		checkBox.setVisible(visible);
	}

	@Override
	public void setFont(Font font) {
		checkBox.setFont(font);
	}

	@Override
	public Object getValue() {
		return Boolean.valueOf(isChecked());
	}

	/**
	 * Null resets the box to its default state.
	 */
	@Override
	public void setValue(Object value) {
		setChecked(value == null ? (Boolean) getDefaultValue() : (Boolean) value);
	}
}
