package nl.gallafen.train.swing.editor3;

/**
 * Buttons of a {@link PointTablePanel}: append, insert and remove rows, and with the extra
 * buttons also move the selected row and sort the rows by distance.
 */
final class PointButtonBar extends ButtonBar {
	final PointTablePanel owner;
	final boolean extraButtons;

	PointButtonBar(final PointTablePanel owner, final boolean extraButtons) {
		this.owner = owner;
		this.extraButtons = extraButtons;
	}

	@Override
	void build() {
		addButton("edit.append", owner::appendRow, false);
		addButton("edit.insert", owner::insertRow, false);
		addButton("edit.remove", owner::removeSelected, true);
		if (extraButtons) {
			addButton("edit.up", owner::moveUp, true);
			addButton("edit.down", owner::moveDown, true);
			addButton("edit.sort", owner::sortRows, false);
		}
	}
}
