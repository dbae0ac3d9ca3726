/*
 * Table model for action elements with four columns: active, item type, name and description. Each
 * column except item type is bound to an ItemProperty.
 */
package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.swing.edit.EditContext;
import nl.gallafen.train.swing.table.ActionTableListener;
import nl.gallafen.train.swing.table.column.ActiveColumn;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.ItemTypeColumn;
import nl.gallafen.train.swing.table.column.NameColumn;

public final class ActionTable 
	extends AbstractTableModel2 
	implements ActionTableListener, EditContext
{
	private static final long serialVersionUID = 3308458409775453641L;

	/**
	 * Item type is the one column built without a property.
	 */
	public ActionTable() {
		addColumn(new ActiveColumn(ItemProperty.ACTIVE));
		addColumn(new ItemTypeColumn());
		addColumn(new NameColumn(ItemProperty.NAME));
		addColumn(new DescriptionColumn(ItemProperty.DESCRIPTION));
	}

	/**
	 * Called when a property of an action changes; the item and the changed property are passed on
	 * to the inherited updateRow.
	 */
	@Override
	public void propertyChanged(ActionFactory controls, ActionElement item, ItemProperty prop) {
		updateRow(item, prop);
	}
}
