package nl.gallafen.train.swing.table.adapter;

import nl.gallafen.train.events.CarRouteListener;
import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Keeps the car route table of an editor up to date with the car routes of a layout.
 */
public class CarRouteAdapter extends RowAdapter<CarRouteFactory, CarRoute> implements CarRouteListener {

	public CarRouteAdapter(AbstractTableModel2 table) {
		super(table);
	}

	@Override
	public void carRouteAdded(CarRouteFactory model, CarRoute route) {
		addRow(route);
	}

	@Override
	public void carRouteRemoved(CarRouteFactory model, CarRoute route) {
		removeRow(route);
	}

	@Override
	public void carRoutesChanged(CarRouteFactory model) {
		reloadRows(model);
	}

	@Override
	public void carRouteDefinitionChanged(CarRouteFactory model, CarRoute route, CarProperty2 property, Object value) {
		updateRow(route, property);
	}
}
