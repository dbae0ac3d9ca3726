/*
 * Maps each move-button callback to the matching row operation of the owning item panel: move up,
 * move down, append, insert or remove.
 */
package nl.gallafen.train.swing.editor5;

class ToolbarActions extends MoveButtons {

	final AbstractItemPanel owner;

	ToolbarActions(final AbstractItemPanel panel) {
		owner = panel;
	}

	@Override
	protected void onMoveUp() {
		owner.moveUp();
	}

	@Override
	protected void onMoveDown() {
		owner.moveDown();
	}

	@Override
	protected void onAppend() {
		owner.addItem();
	}

	@Override
	protected void onInsert() {
		owner.insertItem();
	}

	@Override
	protected void onRemove() {
		owner.removeItem();
	}
}
