package nl.gallafen.train.swing.combo;

/**
 * Entry that a combo shows for no selection.
 */
public enum FieldOption {
	/** The empty entry: the combo's label tells what is chosen, so it shows no text. */
	LABELED;

	@Override
	public String toString() {
		return "";
	}
}
