package nl.gallafen.swing.file;

import nl.gallafen.swing.field.CheckBoxField;

/**
 * Check box control whose value is its selected state; each click reports a change to the
 * listeners.
 */
public final class CheckControl extends CheckBoxField {

	/**
	 * @param selected whether the box starts selected, also the state reset returns to
	 * @param name the resource id of the text on the check box; empty for no text
	 */
	public static CheckControl create(final boolean selected, final String name) {
		return new CheckControl(selected, name);
	}

	private CheckControl(final boolean selected, final String name) {
		super(name, selected);
	}

	public boolean isSelected() {
		return isChecked();
	}

	public void setSelected(final boolean selected) {
		setChecked(selected);
	}
}
