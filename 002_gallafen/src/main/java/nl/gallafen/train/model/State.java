package nl.gallafen.train.model;

/**
 * A state an accessory, signal or other layout element can be in.
 */
public interface State extends Marker {
	/**
	 * @return the symbolic name of the state.
	 */
	String name();

	/**
	 * @return the code of the state, as stored in files.
	 */
	int getCode();

	/**
	 * @return the text shown for the state.
	 */
	String getLabel();

	/**
	 * @return the kind of element this state belongs to.
	 */
	ElementType getElementType();

	/**
	 * @return true when this is the state for "no state".
	 */
	boolean isNone();

	/**
	 * @return true when a real state is set, that is, when this is not the
	 *         "no state" value.
	 */
	default boolean isSet() {
		return !isNone();
	}

	/**
	 * @return true when the state may be chosen; states are allowed unless
	 *         the implementation restricts them.
	 */
	default boolean isAllowed() {
		return true;
	}

	/**
	 * @return whether this is a state the element can be put in; the placeholder states that only
	 *         say "none" are not.
	 */
	default boolean isEnabled() {
		return isSet();
	}

	/**
	 * @param other the state to compare with
	 * @return true when the other state counts as the same state; states
	 *         that carry an argument may compare only part of their code.
	 */
	default boolean matches(State other) {
		return equals(other);
	}

	/**
	 * @return true when the state stands for an action that is running now;
	 *         only elements that run an action (such as sound) override this.
	 */
	default boolean isRunning() {
		return false;
	}

	/**
	 * @return the number of the state: its code.
	 */
	default int getId() {
		return getCode();
	}

	/**
	 * @return true when no route or command can set the element to this state: the
	 *         "no state" value, unless the implementation locks others.
	 */
	default boolean isLocked() {
		return isNone();
	}

	/**
	 * @return true when this is a real state that an element of another kind with the same
	 *         code can take over.
	 */
	default boolean isReady() {
		return isSet();
	}
}
