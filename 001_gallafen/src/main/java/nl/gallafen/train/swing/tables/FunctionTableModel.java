package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.FunctionItem;
import nl.gallafen.train.model.FunctionProperty;
import nl.gallafen.train.swing.table.FunctionTableListener;
import nl.gallafen.train.swing.table.model.column.ActiveColumn;
import nl.gallafen.train.swing.table.column.AddressNameColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;

/**
 * Model for the function table.
 */
public class FunctionTableModel extends BaseTableModel implements
		FunctionTableListener {

	/**
	 * Creates an instance.
	 */
	public FunctionTableModel() {
		// Active, address, name, description: each column's position is its index for cell update
		// events.
		addColumn(new ActiveColumn(FunctionProperty.ACTIVE));
		addColumn(new AddressNameColumn(FunctionProperty.ADDRESS));
		addColumn(new NameColumn(FunctionProperty.NAME));
		addColumn(new DescriptionColumn(FunctionProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(CarFactory world, FunctionItem part,
			FunctionProperty property) {
		// Only cells of this function's row whose columns accept the property are repainted; a
		// missing row is ignored.
		refreshCells(part, property);
	}

	private static final long serialVersionUID = 908123793232010550L;
}
