package nl.gallafen.train.model;

/**
 * An element with a number, such as an output of a decoder; a sub element has the element it
 * belongs to as its parent.
 */
public interface NumberedElement {

	int getNumber();

	/**
	 * @return the element this one belongs to, or null.
	 */
	NumberedElement getParent();
}
