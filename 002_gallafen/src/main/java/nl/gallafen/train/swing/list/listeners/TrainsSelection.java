package nl.gallafen.train.swing.list.listeners;

import java.util.Collection;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control4.AccessoryManager;
import nl.gallafen.train.event.AccessoryListener;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.data.adapter.ListAdapter;
import nl.gallafen.train.swing.list.models.TrainsModel;

/**
 * Listens to the relays of the layout on behalf of the relays list of an editor.
 */
public class TrainsSelection extends ListAdapter implements AccessoryListener {

	private final TrainsModel relays;

	public TrainsSelection(TrainsModel model) {
		super(model);
		this.relays = model;
	}

	@Override
	public void onAccessoryAdded(AccessoryManager manager, TrackElement accessory) {
		relays.setItems((Collection) manager.getRelays());
	}

	@Override
	public void onAccessoryRemoved(AccessoryManager manager, TrackElement accessory) {
		relays.setItems((Collection) manager.getRelays());
	}

	@Override
	public void onAccessoriesChanged(AccessoryManager manager) {
		relays.setItems((Collection) manager.getRelays());
	}

	@Override
	public void onModuleControlsChanged(AccessoryManager manager) {
	}

	@Override
	public void onDefinitionChanged(AccessoryManager manager, TrackElement accessory, ConfigField field, Object value) {
	}

	@Override
	public void onValuesChanged(Controller controller, int cv, int address, int data) {
	}
}
