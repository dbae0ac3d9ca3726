/*
 * The editable value column. Its cell value is the whole ItemRow, and an edit arrives through
 * getAggregate as text, which the row's item type parses into a chain of enum entries. Each entry
 * sets the row of its own type, so one text can change several rows, and the dirty flag is updated
 * afterwards. Editing is turned off for the row that the panel marks as selected.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Scope;
import nl.gallafen.train.model.ItemEnumValue;
import nl.gallafen.train.model.ItemType;

class ValueColumn2 extends ItemColumn3 {
	final ItemListPanel3 panel;
	final ItemTableModel7 model;

	ValueColumn2(ItemTableModel7 model, String name, Class value, ItemListPanel3 panel) {
		super(name, value);
		this.model = model;
		this.panel = panel;
	}

	public Object getItem(ItemRow item) {
		return item;
	}

	public ItemRow setItemValue(ItemRow item, Object value) {
		final ItemType itemType = item.getItemType();
		// A null parse result skips the loop, so found stays false and null is returned.
		ItemEnumValue entry = itemType.parse((String) value);
		boolean changed = false;
		boolean found = false;

		while (entry != null) {
			final ItemType type = entry.getType();

			if (type == itemType) {
				if (item.setValueFrom(entry)) {
					changed |= item.isChanged();
					/* The requested item was part of the selection. */
					found = true;
				}
			} else {
				final ItemRow setItem = model.findItem(type);

				if (setItem != null && setItem.setValueFrom(entry)) {
					changed |= item.isChanged();
				}
			}

			entry = entry.getNext();
		}

		if (changed) {
			model.setDirty(true);
		} else {
			model.refreshDirty();
		}
		// Null is returned when no entry for the row's own type changed it.
		return found ? item : null;
	}

	@Override
	public boolean isEditable(ItemRow item) {
		return model.panel.getSelectedItem() != item;
	}

	public Scope getEditorType(ItemRow item) {
		return Scope.TABLE;
	}

	@Override
	public Scope getScope(Object item) {
		return getEditorType((ItemRow) item);
	}

	@Override
	public Object getAggregate(Object item, Object value) {
		return setItemValue((ItemRow) item, value);
	}

	@Override
	public Object getValue(Object item) {
		return getItem((ItemRow) item);
	}

	@Override
	public boolean isEditable(Object item) {
		return isEditable((ItemRow) item);
	}
}
