package nl.gallafen.train.event;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control4.AccessoryManager;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;

/**
 * Hears of the changes of the accessories an {@link AccessoryManager} holds.
 */
public interface AccessoryListener {

	void onAccessoryAdded(AccessoryManager manager, TrackElement accessory);

	void onAccessoryRemoved(AccessoryManager manager, TrackElement accessory);

	void onAccessoriesChanged(AccessoryManager manager);

	void onModuleControlsChanged(AccessoryManager manager);

	void onDefinitionChanged(AccessoryManager manager, TrackElement accessory, ConfigField field, Object value);

	/**
	 * The value at the address of the CV of the control interface changed.
	 */
	void onValuesChanged(Controller controller, int cv, int address, int data);
}
