package nl.gallafen.train.swing.table.models;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.NameColumn;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Block table of the pages, with name and description columns.
 */
public final class BlockModel extends AbstractTableModel2 {
	private static final long serialVersionUID = 1L;

	public BlockModel() {
		addColumn(new NameColumn(ConfigField.NAME));
		addColumn(new DescriptionColumn(ConfigField.DESCRIPTION));
	}
}
