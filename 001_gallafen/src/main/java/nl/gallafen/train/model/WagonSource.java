package nl.gallafen.train.model;

/**
 * What a wagon is built as, as the wagon editor offers it to choose: its type.
 */
public interface WagonSource {

	/**
	 * @return the short code of the kind of wagon.
	 */
	String getCode();

	/**
	 * @return the name of the kind of wagon, for display.
	 */
	String getLabel();
}
