package nl.gallafen.swing.input;

import java.awt.GraphicsEnvironment;

/**
 * Choice of the font family names installed on this machine.
 */
public class FontField extends ChoiceField {
	public FontField() {
		this("text.font.name");
	}

	protected FontField(String name) {
		super(name, null);
		setItems(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	}
}
