package nl.gallafen.swing.file;

import java.awt.Font;

import javax.swing.JComponent;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.field.FieldBase;
import nl.gallafen.swing.i18n.Localizer;

/**
 * Check box control whose value is its selected state; each click reports a change to the
 * listeners.
 */
public final class CheckControl extends FieldBase {

	private final CheckBox checkBox;

	/**
	 * @param selected whether the box starts selected, also the state reset returns to
	 * @param name the resource id of the text on the check box; empty for no text
	 */
	public static CheckControl create(final boolean selected, final String name) {
		return new CheckControl(selected, name);
	}

	private CheckControl(final boolean selected, final String name) {
		super(Boolean.valueOf(selected));
		checkBox = new CheckBox();
		if (!name.isEmpty()) {
			Localizer.setButton(checkBox, name);
		}
		checkBox.setSelected(selected);
		checkBox.addFocusListener(focusListener);
		checkBox.addItemListener(e -> fireChange());
	}

	@Override
	public JComponent getComponent() {
		return checkBox;
	}

	public boolean isSelected() {
		return checkBox.isSelected();
	}

	public void setSelected(final boolean selected) {
		checkBox.setSelected(selected);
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
	protected Object getValue() {
		return Boolean.valueOf(isSelected());
	}

	/**
	 * Null resets the box to its default state.
	 */
	@Override
	protected void setValue(Object value) {
		setSelected(value == null ? (Boolean) getDefaultValue() : (Boolean) value);
	}
}
