package nl.gallafen.train.model;

import nl.gallafen.train.format.TextStyle;

/**
 * An object of the layout that other objects can link to by name, such as an
 * interface, feedback, accessory, route, action, train or vehicle.
 *
 * @see ObjectType#isLinkable()
 */
public interface Location extends ElementBase {

	String getName();

	String getDescription();

	/**
	 * @return false when the object is switched off and is shown greyed out.
	 */
	boolean isEnabled();

	/**
	 * @return whether the object may be dragged from a table onto another: only while it is
	 *         switched on.
	 */
	default boolean isDraggable() {
		return isEnabled();
	}

	/**
	 * @return whether the object accepts being switched on or off as asked; one without a rule
	 *         for it always does
	 */
	default boolean canSetActive(boolean active) {
		return true;
	}

	/**
	 * Switches the object on or off; an object without an on and off state has nothing to switch.
	 */
	default void setActive(boolean active) {
	}

	/**
	 * The location as text: its name, or the given text when it has no name.
	 */
	default String format(String unnamedText, TextStyle style) {
		String name = getName();
		return name != null && !name.isEmpty() ? name : unnamedText;
	}
}
