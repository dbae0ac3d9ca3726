package nl.gallafen.train.model;

/**
 * Value shown as left aligned text.
 */
public interface AlignedValue {

	/**
	 * The text shown in the cell; toString gives the full form.
	 */
	String getText();
}
