/*
 * Table column that shows each row's description text; getValue casts the row object to ItemRow
 * and returns its description.
 */
package nl.gallafen.train.swing.editor5;

class DescriptionColumn7 extends ItemColumn3 {
	final ItemListPanel3 panel;
	final ItemTableModel7 model;

	DescriptionColumn7(ItemTableModel7 model, String name, Class value, ItemListPanel3 panel) {
		super(name, value);
		this.model = model;
		this.panel = panel;
	}

	public Object getDescription(ItemRow item) {
		return item.getDescription();
	}

	@Override
	public Object getValue(Object item) {
		return getDescription((ItemRow) item);
	}

}
