/*
 * Edit toolbar whose remove, insert, append and move up/down actions each call the matching method
 * of the owning lane car panel.
 */
package nl.gallafen.train.swing.editor5;

class LaneCarToolbar extends EditToolbar {

	final LaneCarsPanel owner;

	LaneCarToolbar(LaneCarsPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void onRemove() {
		owner.removeSelected();
	}

	@Override
	protected void onInsert() {
		owner.insertCar();
	}

	@Override
	protected void onAppend() {
		owner.appendCar();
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
