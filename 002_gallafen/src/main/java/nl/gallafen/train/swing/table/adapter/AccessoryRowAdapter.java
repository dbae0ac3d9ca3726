package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control4.AccessoryManager;
import nl.gallafen.train.event.AccessoryListener;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps a table up to date with the accessories of a factory, one row per accessory; it hears the
 * accessory events of the factory it is added to.
 */
public abstract class AccessoryRowAdapter extends RowAdapter<AccessoryFactory2, TrackElement> implements AccessoryListener {

	protected AccessoryRowAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void onAccessoryAdded(AccessoryManager manager, TrackElement accessory) {
		onAdded(manager, accessory);
	}

	@Override
	public void onAccessoryRemoved(AccessoryManager manager, TrackElement accessory) {
		onRemoved(manager, accessory);
	}

	@Override
	public void onAccessoriesChanged(AccessoryManager manager) {
		reloadRows(manager);
	}

	/**
	 * The module controls don't change which accessories are listed.
	 */
	@Override
	public void onModuleControlsChanged(AccessoryManager manager) {
	}

	@Override
	public void onDefinitionChanged(AccessoryManager manager, TrackElement accessory, ConfigField field, Object value) {
		onChanged(manager, accessory, field);
	}

	/**
	 * Decoder values are not shown in the table.
	 */
	@Override
	public void onValuesChanged(Controller controller, int cv, int address, int data) {
	}
}
