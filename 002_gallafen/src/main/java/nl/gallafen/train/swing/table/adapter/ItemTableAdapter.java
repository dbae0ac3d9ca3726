package nl.gallafen.train.swing.table.adapter;

import java.io.IOException;

import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.WagonSignalListener;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps an interface table up to date with the controllers of a registry.
 */
public class ItemTableAdapter extends RowAdapter<DeviceRegistry, Controller> implements WagonSignalListener {

	public ItemTableAdapter(AbstractTableModel2 table) {
		super(table);
	}

	public void onItemAdded(DeviceRegistry model, Controller item) {
		addRow(item);
	}

	public void onItemRemoved(DeviceRegistry model, Controller item) {
		removeRow(item);
	}

	public void onReset(DeviceRegistry model) {
		reloadRows(model);
	}

	@Override
	public void onAttachWagon(DeviceRegistry source, Controller controller) {
		onItemAdded(source, controller);
	}

	@Override
	public void onDetachWagon(DeviceRegistry source, Controller controller) {
		onItemRemoved(source, controller);
	}

	@Override
	public void onTrain(DeviceRegistry source) {
		onReset(source);
	}

	@Override
	public void onWagonReset(DeviceRegistry source, Controller controller) {
		onChanged(source, controller, null);
	}

	@Override
	public void onWagonDetail(DeviceRegistry source, Controller controller, ControlAttribute key, Object value) {
		onChanged(source, controller, key);
	}

	/**
	 * The row shows the state of the controller, which a failure changes.
	 */
	@Override
	public void onWagonError(DeviceRegistry source, Controller controller, IOException cause) {
		onChanged(source, controller, null);
	}

	@Override
	public void onWagonFlag(DeviceRegistry source, Controller controller, Identifier id, boolean flag) {
		onChanged(source, controller, null);
	}

	@Override
	public void onWagonIndex(DeviceRegistry source, Controller controller, int address) {
		onChanged(source, controller, null);
	}
}
