/*
 * Base class for the item table columns. The header text is looked up from a message key, the
 * value class is fixed at construction, and cells are read-only unless a subclass overrides
 * isEditable(ItemRow).
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

public abstract class ItemColumn3 extends Column {
	private final Class valueClass;

	public ItemColumn3(String key, Class valueClass) {
		super(Messages.getString(key));
		this.valueClass = valueClass;
	}

	public boolean isEditable(ItemRow item) {
		return false;
	}

	@Override
	public Class getValueClass() {
		return valueClass;
	}

	@Override
	public boolean isEditable(Object item) {
		return isEditable((ItemRow) item);
	}
}
