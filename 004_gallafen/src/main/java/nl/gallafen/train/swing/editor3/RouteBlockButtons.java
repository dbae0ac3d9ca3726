/*
 * Maps the button bar's append, insert and remove actions to adding, editing and removing a
 * function on the owning step panel. Insert edits a function rather than inserting one.
 */
package nl.gallafen.train.swing.editor3;

class RouteBlockButtons extends ButtonBarPanel {
	final RouteBlockStepPanel owner;
	RouteBlockButtons( RouteBlockStepPanel owner) {
		this.owner = owner;
	}
	@Override
	protected void onAppend() {
		owner.addFunction();
	}

	@Override
	protected void onInsert() {
		owner.editFunction();
	}

	@Override
	protected void onRemove() {
		owner.removeFunction();
	}
}
