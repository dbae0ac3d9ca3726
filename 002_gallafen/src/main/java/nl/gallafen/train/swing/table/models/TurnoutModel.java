package nl.gallafen.train.swing.table.models;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.NameColumn;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Turnout table of the pages, with name and description columns.
 */
public final class TurnoutModel extends AbstractTableModel2 {
	private static final long serialVersionUID = 1L;

	public TurnoutModel() {
		addColumn(new NameColumn(ConfigField.NAME));
		addColumn(new DescriptionColumn(ConfigField.DESCRIPTION));
	}
}
