/*
 * Keeps StartupEvent rows in step with two feeds. Per-property updates repaint only the cells
 * whose column accepts the SensorProperty. Remove, change, start and StationEvent update events
 * drop a row, add or refresh one, pass the items to addAll, or hand the event to update. Row
 * membership goes through BaseTableModel's Item2 overloads of contains, add and remove.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.SensorProperty;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.model.StationEvent;
import nl.gallafen.train.swing.listener.StartupEventHandler;
import nl.gallafen.train.swing.table.SensorTableListener;
import nl.gallafen.train.swing.table.model.column.ActiveColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;
import nl.gallafen.train.swing.table.model.column.SensorTypeColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Model for the sensor table.
 */
public final class SensorTableModel extends BaseTableModel implements
		SensorTableListener, StartupEventHandler {

	/**
	 * Creates an instance.
	 */
	public SensorTableModel() {
		addColumn(new ActiveColumn(SensorProperty.ACTIVE));
		addColumn(new SensorTypeColumn());
		addColumn(new NameColumn(SensorProperty.NAME));
		addColumn(new DescriptionColumn(SensorProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(ActionProvider world, StartupEvent part,
			SensorProperty property) {
		refreshCells(part, property);
	}

	@Override
	public void onRemoved(StartupEvent event) {
		// The Item2 cast picks remove(Item2), which forwards to the inherited remove(Object) and
		// returns its result.
		remove((Item2) event);
	}

	/**
	 * A changed event that has no row yet gets one.
	 */
	@Override
	public void onChanged(StartupEvent event) {
		// contains tests indexOf >= 0, so one row per event is kept and a new event is appended
		// through add(Item2).
		if (contains(event)) {
			update(event);
		} else {
			add((Item2) event);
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
	public void onUpdated(ActionProvider provider, StartupEvent event, StationEvent update) {
		update(event);
	}

	private static final long serialVersionUID = 3308458409775453641L;
}
