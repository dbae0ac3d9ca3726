package nl.gallafen.train.model;

/**
 * The identifying data of an item: its id, its name and the address it is operated at.
 */
public interface ItemData {

	String getId();

	String getName();

	/**
	 * The description of the item; empty when it has none.
	 */
	String getDescription();

	DeviceAddress getAddress();
}
