package nl.gallafen.train.swing.editor3;

/**
 * The list buttons of the functions panel.
 */
class FunctionListButtons extends ListEditButtons {

	private final FunctionsPanel owner;

	FunctionListButtons(FunctionsPanel owner) {
		this.owner = owner;
	}

	/** Adds the main light function at the end of the list. */
	@Override
	protected void onAdd() {
		owner.restoreSelection();
	}

	/** Inserts the main light function at the selected row. */
	@Override
	protected void onReplace() {
		owner.removeSelected();
	}

	/** Removes the selected function. */
	@Override
	protected void onRemove() {
		owner.duplicateSelected();
	}

	@Override
	protected void onMoveUp() {
		owner.moveUp();
	}

	@Override
	protected void onMoveDown() {
		owner.moveDown();
	}
}
