package nl.gallafen.train.swing.table.models;

import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.swing.table.column.ActiveColumn;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.ItemTypeColumn;
import nl.gallafen.train.swing.table.column.NameColumn;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;

/**
 * Action table of the pages, with active, type, name and description columns.
 */
public final class ActionModel extends AbstractTableModel2 {
	private static final long serialVersionUID = 1L;

	public ActionModel() {
		addColumn(new ActiveColumn(ItemProperty.ACTIVE));
		addColumn(new ItemTypeColumn());
		addColumn(new NameColumn(ItemProperty.NAME));
		addColumn(new DescriptionColumn(ItemProperty.DESCRIPTION));
	}
}
