package nl.gallafen.train.swing.control.style;

/**
 * The entry a choice field lists for no choice, in the style it is shown in.
 */
public enum FieldStyle {
	/** The empty first entry of a combo box. */
	COMBO;

	@Override
	public String toString() {
		return "";
	}
}
