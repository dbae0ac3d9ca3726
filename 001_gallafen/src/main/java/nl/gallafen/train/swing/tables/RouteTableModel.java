/*
 * Shows Turnout rows as a kind column, a name and a description, and repaints only those cells of
 * a turnout whose column accepts the changed RouteProperty.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.RouteSet;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.table.RouteUpdateListener;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.LaneKindColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;

/**
 * Model for the lane table.
 */
public class RouteTableModel extends BaseTableModel implements RouteUpdateListener {
	/**
	 * Creates an instance.
	 */
	public RouteTableModel() {
		addColumn(new LaneKindColumn());
		addColumn(new NameColumn(RouteProperty.NAME));
		addColumn(new DescriptionColumn(RouteProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(RouteSet world, Turnout part,
			RouteProperty property) {
		// A turnout with no row is ignored, since refreshCells returns when indexOf is negative.
		refreshCells(part, property);
	}

	private static final long serialVersionUID = 1210873251065440653L;
}
