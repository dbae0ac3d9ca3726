package nl.gallafen.train.swing.editor5;

/**
 * Forwards each toolbar button to the matching speed operation of the panel.
 */
class ToolbarActions2 extends EditButtons {

	final SpeedPanel2 panel2;

	ToolbarActions2(final SpeedPanel2 panel) {
		panel2 = panel;
	}

	@Override
	protected void onAppend() {
		panel2.addSpeed();
	}

	@Override
	protected void onInsert() {
		panel2.editSpeed();
	}

	@Override
	protected void onRemove() {
		panel2.removeSpeed();
	}
}
