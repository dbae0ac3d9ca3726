/*
 * A choice field listing the font family names installed in the local graphics environment, read
 * once at construction. Its value is the selected family name as a String.
 */
package nl.gallafen.swing.input;

import java.awt.GraphicsEnvironment;

public class FontField extends ChoiceField {
	public FontField() {
		this("text.font.name");
	}

	protected FontField(String name) {
		super(name, null);
		setItems(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	}

	/**
	 * @return the chosen font family name, or null
	 */
	public String getValue() {
		return (String) getSelected();
	}

	public void setValue(String familyName) {
		setSelected(familyName);
	}
}
