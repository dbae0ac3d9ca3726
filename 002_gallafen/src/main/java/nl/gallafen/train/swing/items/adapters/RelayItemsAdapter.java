package nl.gallafen.train.swing.items.adapters;

import java.util.Collection;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control4.AccessoryManager;
import nl.gallafen.train.event.AccessoryListener;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.items.models.RelayItemsModel;

/**
 * Keeps a RelayItemsModel in step with the items of the collection it listens to.
 */
public class RelayItemsAdapter implements Listener, AccessoryListener {

	private final RelayItemsModel items;

	public RelayItemsAdapter(RelayItemsModel items) {
		this.items = items;
	}

	public RelayItemsModel getItems() {
		return items;
	}

	public void update(Collection elements) {
		items.setItems(elements);
	}

	/* The accessory list it listens to: every change shows its relays again. */

	@Override
	public void onAccessoryAdded(AccessoryManager manager, TrackElement accessory) {
		update(manager.getRelays());
	}

	@Override
	public void onAccessoryRemoved(AccessoryManager manager, TrackElement accessory) {
		update(manager.getRelays());
	}

	@Override
	public void onAccessoriesChanged(AccessoryManager manager) {
		update(manager.getRelays());
	}

	@Override
	public void onModuleControlsChanged(AccessoryManager manager) {
	}

	@Override
	public void onDefinitionChanged(AccessoryManager manager, TrackElement accessory, ConfigField field, Object value) {
		update(manager.getRelays());
	}

	@Override
	public void onValuesChanged(Controller controller, int cv, int address, int data) {
	}
}
