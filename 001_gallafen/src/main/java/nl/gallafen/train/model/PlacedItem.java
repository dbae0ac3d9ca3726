package nl.gallafen.train.model;

/**
 * An item that has a place on the layout, such as a vehicle or an accessory: it has a name, it
 * can be switched off, and it stands at a location.
 */
public interface PlacedItem extends DragItem {

	String getName();

	/**
	 * @return {@code true} while the item takes part in running the layout
	 */
	boolean isEnabled();

	/**
	 * @return the item this one is placed for, such as the route item of a vehicle
	 */
	Object getSourceItem();

	/**
	 * @return where the item stands, or {@code null} when it has no place yet
	 */
	Location getLocation();
}
