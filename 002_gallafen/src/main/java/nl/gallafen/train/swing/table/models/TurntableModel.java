package nl.gallafen.train.swing.table.models;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.NameColumn;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Turntable table of the pages, with name and description columns.
 */
public final class TurntableModel extends AbstractTableModel2 {
	private static final long serialVersionUID = 1L;

	public TurntableModel() {
		addColumn(new NameColumn(ConfigField.NAME));
		addColumn(new DescriptionColumn(ConfigField.DESCRIPTION));
	}
}
