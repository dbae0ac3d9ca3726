/*
 * Table column whose cell value is the whole ItemRow rather than a number, so a renderer can read
 * both the number and the changed state.
 */
package nl.gallafen.train.swing.editor5;

class NumberColumn3 extends ItemColumn3 {
	final ItemListPanel3 panel;
	final ItemTableModel7 model;

	NumberColumn3(ItemTableModel7 model, String name, Class value, ItemListPanel3 panel) {
		super(name, value);
		this.model = model;
		this.panel = panel;
	}

	public Object getItem(ItemRow item) {
		return item;
	}

	@Override
	public Object getValue(Object item) {
		return getItem((ItemRow) item);
	}

}
