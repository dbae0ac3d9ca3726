package nl.gallafen.train.swing.editor5;

/**
 * Forwards the move and edit buttons to the rows of the item table panel.
 */
class ButtonActions extends MoveButtons {

	final ItemTablePanel owner;

	ButtonActions(final ItemTablePanel owner) {
		this.owner = owner;
	}

	@Override
	protected void onMoveUp() {
		owner.moveRowUp();
	}

	@Override
	protected void onMoveDown() {
		owner.moveRowDown();
	}

	@Override
	protected void onAppend() {
		owner.addRow();
	}

	@Override
	protected void onInsert() {
		owner.insertRow();
	}

	@Override
	protected void onRemove() {
		owner.deleteRow();
	}
}
