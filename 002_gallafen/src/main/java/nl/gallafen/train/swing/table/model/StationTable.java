/*
 * Table model for StationData items with three columns: station type, name and description. Each
 * StationField change is forwarded to the inherited updateRow.
 */
package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.swing.table.StationTableListener;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.NameColumn;
import nl.gallafen.train.swing.table.column.StationTypeColumn;

public final class StationTable 
	extends AbstractTableModel2
	implements StationTableListener 
{
	private static final long serialVersionUID = -2409595530329454274L;

	public StationTable() {
		addColumn(new StationTypeColumn());
		// Name and description take StationField keys; the type column takes none.
		addColumn(new NameColumn(StationField.NAME));
		addColumn(new DescriptionColumn(StationField.DESCRIPTION));
	}

	@Override
	public void propertyChanged(StationFactory stations, StationData station, StationField prop) {
		// Forwards the station together with the field that changed.
		updateRow(station, prop);
	}
}
