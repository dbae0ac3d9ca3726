/*
 * Routes the append, insert and remove buttons of the edit bar to the matching operations of the
 * owning item table.
 */
package nl.gallafen.train.swing.editor5;

class DefaultActionHandler extends EditButtons {
	DefaultActionHandler(ItemTable itemTable) {
		this.owner = itemTable;
	}

	@Override
	protected void onAppend() {
		owner.appendItem();
	}

	@Override
	protected void onInsert() {
		owner.insertItem();
	}

	@Override
	protected void onRemove() {
		owner.removeItem();
	}

	final ItemTable owner;
}
