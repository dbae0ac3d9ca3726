package nl.gallafen.train.model;

/**
 * The kind of a device (relay type, interaction kind and the like): the
 * element type it belongs to and the class of the state values it carries.
 */
public interface DeviceCategory {

	ElementType getElementType();

	Class getValueClass();

	/**
	 * The element type under its short name: the same as {@link #getElementType()}.
	 */
	default ElementType getType() {
		return getElementType();
	}

}
