package nl.gallafen.train.model;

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
}
