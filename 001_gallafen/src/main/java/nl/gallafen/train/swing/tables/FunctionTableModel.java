/*
 * Keeps a table in step with two feeds. Per-property updates for FunctionItem parts repaint only
 * the cells whose column accepts that property. SignalBox remove, change, start and update events
 * drop a row, add or refresh one, pass the items to addAll, or hand the object to update. The
 * constructor sets four columns once, and their order gives the cell indices.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.FunctionItem;
import nl.gallafen.train.model.FunctionProperty;
import nl.gallafen.train.model.SignalBox;
import nl.gallafen.train.model.SignalBoxUpdate;
import nl.gallafen.train.swing.listener.SignalBoxHandler;
import nl.gallafen.train.swing.table.FunctionTableListener;
import nl.gallafen.train.swing.table.model.column.ActiveColumn;
import nl.gallafen.train.swing.table.column.AddressNameColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Model for the function table.
 */
public class FunctionTableModel extends BaseTableModel implements
		FunctionTableListener, SignalBoxHandler {

	/**
	 * Creates an instance.
	 */
	public FunctionTableModel() {
		addColumn(new ActiveColumn(FunctionProperty.ACTIVE));
		addColumn(new AddressNameColumn(FunctionProperty.ADDRESS));
		addColumn(new NameColumn(FunctionProperty.NAME));
		addColumn(new DescriptionColumn(FunctionProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(CarFactory world, FunctionItem part,
			FunctionProperty property) {
		refreshCells(part, property);
	}

	@Override
	public void onRemoved(SignalBox signalBox) {
		// The cast to Object selects the inherited remove(Object) overload.
		remove((Object) signalBox);
	}

	/**
	 * A changed item that has no row yet gets one.
	 */
	@Override
	public void onChanged(SignalBox signalBox) {
		// Checking indexOf first keeps one row per signal box; only one without a row is appended.
		if (indexOf(signalBox) >= 0) {
			update(signalBox);
		} else {
			add((Object) signalBox);
		}
	}

	/**
	 * The initial load replaces all rows.
	 */
	@Override
	public void onStarted(ImmutableList items) {
		addAll(items);
	}

	@Override
	public void onUpdated(CarFactory provider, SignalBox signalBox, SignalBoxUpdate update) {
		// The update detail is not read; the signal box itself is handed to update.
		update(signalBox);
	}

	private static final long serialVersionUID = 908123793232010550L;
}
