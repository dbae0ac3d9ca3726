package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Item2;

/**
 * Editor of one kind of accessory, as the accessory panel sees the editor it currently shows.
 */
public interface AccessoryEditor {

	boolean isEditable();

	boolean isInputValid();

	String getLabel();

	/** @return The edited accessory with the values of the editor. */
	Object getPrimary();

	/** @return A new accessory with the values of the editor. */
	Object getSecondary();

	/**
	 * Copy the details to the given accessory.
	 *
	 * @param item The accessory to update or null to create a new one.
	 * @return The accessory that was edited.
	 */
	Item2 resolveAccessory(Item2 item);
}
