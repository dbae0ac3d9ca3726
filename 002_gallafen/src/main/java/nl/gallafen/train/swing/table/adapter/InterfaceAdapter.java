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
public class InterfaceAdapter extends RowAdapter implements WagonSignalListener {

	public InterfaceAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void onAttachWagon(DeviceRegistry source, Controller controller) {
		addRow(controller);
	}

	@Override
	public void onDetachWagon(DeviceRegistry source, Controller controller) {
		removeRow(controller);
	}

	@Override
	public void onTrain(DeviceRegistry source) {
		reloadRows(source);
	}

	@Override
	public void onWagonReset(DeviceRegistry source, Controller controller) {
		updateRow(controller, null);
	}

	@Override
	public void onWagonDetail(DeviceRegistry source, Controller controller, ControlAttribute key, Object value) {
		updateRow(controller, key);
	}

	/**
	 * The row shows the state of the controller, which a failure changes.
	 */
	@Override
	public void onWagonError(DeviceRegistry source, Controller controller, IOException cause) {
		updateRow(controller, null);
	}

	@Override
	public void onWagonFlag(DeviceRegistry source, Controller controller, Identifier id, boolean flag) {
		updateRow(controller, null);
	}

	@Override
	public void onWagonIndex(DeviceRegistry source, Controller controller, int address) {
		updateRow(controller, null);
	}
}
