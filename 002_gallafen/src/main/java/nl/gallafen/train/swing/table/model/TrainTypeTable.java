/*
 * Table model for train types with three columns: active, name and description, all bound to
 * TrainTypeProperty keys. As a TableRowListener it can sit behind TableSelectionAdapter, which
 * sends it row adds, removes, full row lists and property changes.
 */
package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.swing.table.TableRowListener;
import nl.gallafen.train.swing.table.column.ActiveColumn;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.NameColumn;

public final class TrainTypeTable 
	extends AbstractTableModel2 
	implements TableRowListener 
{
	private static final long serialVersionUID = -2409595530329454274L;

	public TrainTypeTable() {
		addColumn(new ActiveColumn(TrainTypeProperty.ACTIVE));
		addColumn(new NameColumn(TrainTypeProperty.NAME));
		addColumn(new DescriptionColumn(TrainTypeProperty.DESCRIPTION));
	}

	@Override
	public void propertyChanged(TrainTypeFactory accessories, TrainType2 switchObj, TrainTypeProperty prop) {
		// Reached from the single-type change handler in TableSelectionAdapter.
		updateRow(switchObj, prop);
	}
}
