package nl.gallafen.train.swing.editor3;

/**
 * Buttons beside the speed table: append a row, insert a row above the selected one, remove the
 * selected row.
 */
final class SpeedButtonBar extends ButtonBar {

	final SpeedTablePanel owner;

	SpeedButtonBar(SpeedTablePanel panel) {
		owner = panel;
	}

	@Override
	void build() {
		addButton("edit.append", owner::addRow, false);
		addButton("edit.insert", owner::insertAtSelected, true);
		addButton("edit.remove", owner::removeSelected, true);
	}
}
