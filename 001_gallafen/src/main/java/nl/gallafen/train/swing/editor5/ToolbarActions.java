package nl.gallafen.train.swing.editor5;

/**
 * Forwards each toolbar button to the matching row operation of the panel.
 */
class ToolbarActions extends MoveButtons {

	final AbstractItemPanel panel3;

	ToolbarActions(final AbstractItemPanel panel) {
		panel3 = panel;
	}

	@Override
	protected void onMoveUp() {
		panel3.moveUp();
	}

	@Override
	protected void onMoveDown() {
		panel3.moveDown();
	}

	@Override
	protected void onAppend() {
		panel3.addItem();
	}

	@Override
	protected void onInsert() {
		panel3.insertItem();
	}

	@Override
	protected void onRemove() {
		panel3.removeItem();
	}
}
