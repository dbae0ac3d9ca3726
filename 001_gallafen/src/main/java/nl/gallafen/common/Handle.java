package nl.gallafen.common;

/**
 * A token that a manager gives out for an object it lends for editing, and takes back when the
 * object is stored or released.
 */
public final class Handle {

	private final Object target;

	public Handle(Object target) {
		this.target = target;
	}

	/**
	 * @return the object this handle was given out for, or null for a new one
	 */
	public Object getTarget() {
		return target;
	}
}
