package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Report;
import nl.gallafen.train.model.ReportDetail;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.model.TrainTable;
import nl.gallafen.train.swing.listener.AccessoriesHandler;
import nl.gallafen.train.swing.table.TrainTableListener;
import nl.gallafen.train.swing.table.model.column.ActiveColumn;
import nl.gallafen.train.swing.table.column.AddressNameColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.ItemKindColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;
import nl.gallafen.train.swing.table.column.TrainPropertyColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Model for the train table.
 * 
 */
public final class TrainTableModel extends BaseTableModel implements
		TrainTableListener, AccessoriesHandler {
	/**
	 * Creates an instance.
	 */
	public TrainTableModel() {
		// Six columns; the train column sits last, so its index is five and every update to ITEMS
		// repaints that cell only.
		addColumn(new ActiveColumn(TrainProperty.ACTIVE));
		addColumn(new AddressNameColumn(TrainProperty.ID));
		addColumn(new ItemKindColumn(TrainProperty.TYPE));
		addColumn(new NameColumn(TrainProperty.NAME));
		addColumn(new DescriptionColumn(TrainProperty.DESCRIPTION));
		addColumn(new TrainPropertyColumn(TrainProperty.ITEMS));
	}

	@Override
	public void onUpdated(TrainTable world, Accessories part,
			TrainProperty property) {
		// Refreshes just the cells whose column accepts the given property, and nothing if the
		// item is not a row.
		refreshCells(part, property);
	}

	@Override
	public void onRemoved(Accessories accessories) {
		remove((Object) accessories);
	}

	/**
	 * A changed wagon that has no row yet gets one.
	 */
	@Override
	public void onChanged(Accessories accessories) {
		if (indexOf(accessories) >= 0) {
			update(accessories);
		} else {
			add((Object) accessories);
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
	public void onUpdated(Report provider, Accessories accessories, ReportDetail update) {
		update(accessories);
	}

	private static final long serialVersionUID = 5737163514735934732L;
}
