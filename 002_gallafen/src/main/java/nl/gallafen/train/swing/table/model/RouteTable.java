/*
 * Table model for switching routes with three columns: a blank first column, then name and
 * description. Each change of a route property goes to the inherited updateRow.
 */
package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.swing.edit.ItemContext;
import nl.gallafen.train.swing.table.RouteTableListener;
import nl.gallafen.train.swing.table.column.BlankColumn;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.NameColumn;

public final class RouteTable
	extends AbstractTableModel2 
	implements RouteTableListener, ItemContext 
{
	private static final long serialVersionUID = -3160010743846712945L;

	public RouteTable() {
		// BlankColumn takes no property, so no route property is tied to the first column.
		addColumn(new BlankColumn());
		addColumn(new NameColumn(RouteProperty.NAME));
		addColumn(new DescriptionColumn(RouteProperty.DESCRIPTION));
	}

	@Override
	public void propertyChanged(RouteFactory routeList, SwitchingRoute route, RouteProperty prop) {
		updateRow(route, prop);
	}
}
