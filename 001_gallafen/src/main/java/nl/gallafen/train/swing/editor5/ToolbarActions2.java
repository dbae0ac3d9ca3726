package nl.gallafen.train.swing.editor5;

/**
 * Forwards each toolbar button to the matching speed operation of the panel.
 */
class ToolbarActions2 extends EditButtons {

	final SpeedPanel2 owner;

	ToolbarActions2(final SpeedPanel2 panel) {
		owner = panel;
	}

	@Override
	protected void onAppend() {
		owner.addSpeed();
	}

	@Override
	protected void onInsert() {
		owner.editSpeed();
	}

	@Override
	protected void onRemove() {
		owner.removeSpeed();
	}
}
