package nl.gallafen.train.swing.controls.choice;

/**
 * How a text selector shows its items: by their own text, or by the text of a given function.
 */
public enum TextSelectorMode {
	NAME,
	CUSTOM
}
