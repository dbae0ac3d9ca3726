/*
 * Table model for trains with four columns: active, train route type, name and description. Its
 * listener hook passes each train property change to the inherited updateRow.
 */
package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.swing.table.ActiveTableListener;
import nl.gallafen.train.swing.table.column.ActiveColumn;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.NameColumn;
import nl.gallafen.train.swing.table.column.TrainRouteTypeColumn;

public final class ActiveNameDescriptionTable 
	extends AbstractTableModel2 
	implements ActiveTableListener 
{
	private static final long serialVersionUID = 1210873251065440653L;

	public ActiveNameDescriptionTable() {
		// Each property-bound column takes its TrainProperty here; the route type column takes
		// none.
		addColumn(new ActiveColumn(TrainProperty.ACTIVE));
		addColumn(new TrainRouteTypeColumn());
		addColumn(new NameColumn(TrainProperty.NAME));
		addColumn(new DescriptionColumn(TrainProperty.DESCRIPTION));
	}

	@Override
	public void propertyChanged(TrainFactory accessories, Train switchObj, TrainProperty prop) {
		updateRow(switchObj, prop);
	}
}
