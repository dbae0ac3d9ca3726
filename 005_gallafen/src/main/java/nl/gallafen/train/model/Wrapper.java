package nl.gallafen.train.model;

/**
 * Holds another value, which is shown in its place.
 */
public interface Wrapper {

	Object getValue();

	/**
	 * The held value, the same as getValue.
	 */
	default Object getContent() {
		return getValue();
	}
}
