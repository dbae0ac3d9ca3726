/*
 * Table model for Train2 items with three columns: active, name and description, all bound to
 * TrainProperty2 keys. Its NameTableListener hook forwards each changed train and property to the
 * inherited updateRow.
 */
package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.swing.table.NameTableListener;
import nl.gallafen.train.swing.table.column.ActiveColumn;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.NameColumn;

public final class TrainRegistryTable 
	extends AbstractTableModel2 
	implements NameTableListener 
{
	private static final long serialVersionUID = -2409595530329454274L;

	public TrainRegistryTable() {
		addColumn(new ActiveColumn(TrainProperty2.ACTIVE));
		addColumn(new NameColumn(TrainProperty2.NAME));
		addColumn(new DescriptionColumn(TrainProperty2.DESCRIPTION));
	}

	@Override
	public void propertyChanged(TrainRoster trainList, Train2 train, TrainProperty2 prop) {
		// Only the train and the property reach updateRow.
		updateRow(train, prop);
	}
}
