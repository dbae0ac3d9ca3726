/*
 * Shows Route rows in four columns (active, type, name, description). On a per-property update
 * from the RouteTable, it repaints only those cells of that route whose column accepts the changed
 * SignalProperty.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteTable;
import nl.gallafen.train.model.SignalProperty;
import nl.gallafen.train.swing.table.SignalTableListener;
import nl.gallafen.train.swing.table.model.column.ActiveColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;
import nl.gallafen.train.swing.table.column.RouteTypeColumn;

/**
 * Model for the signal table.
 */
public final class SignalTableModel extends BaseTableModel implements
		SignalTableListener {

	/**
	 * Creates an instance.
	 */
	public SignalTableModel() {
		addColumn(new ActiveColumn(SignalProperty.ACTIVE));
		addColumn(new RouteTypeColumn());
		addColumn(new NameColumn(SignalProperty.NAME));
		addColumn(new DescriptionColumn(SignalProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(RouteTable world, Route part,
			SignalProperty property) {
		// For a route at row 4, each column index i that accepts the property gets cell (4, i)
		// repainted; a route with no row is ignored.
		refreshCells(part, property);
	}

	private static final long serialVersionUID = 1210873251065440653L;
}
