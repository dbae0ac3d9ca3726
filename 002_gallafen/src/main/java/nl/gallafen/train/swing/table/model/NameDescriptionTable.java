/*
 * Table model for InterfaceConfig items with three columns: intersection type, name and
 * description. It is kept current by passing each InterfaceProperty change to the inherited
 * updateRow.
 */
package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.swing.table.InterfaceTableListener;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.IntersectionTypeColumn;
import nl.gallafen.train.swing.table.column.NameColumn;

public final class NameDescriptionTable 
	extends AbstractTableModel2
	implements InterfaceTableListener 
{
	private static final long serialVersionUID = -2409595530329454274L;

	public NameDescriptionTable() {
		// The type column is first and takes no property; name and description are bound to
		// InterfaceProperty keys.
		addColumn(new IntersectionTypeColumn());
		addColumn(new NameColumn(InterfaceProperty.NAME));
		addColumn(new DescriptionColumn(InterfaceProperty.DESCRIPTION));
	}

	@Override
	public void propertyChanged(ControlCollection railControls, InterfaceConfig control, InterfaceProperty prop) {
		updateRow(control, prop);
	}
}
