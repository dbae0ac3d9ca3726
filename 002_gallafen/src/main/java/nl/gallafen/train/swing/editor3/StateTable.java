package nl.gallafen.train.swing.editor3;

import javax.swing.table.TableModel;

import nl.gallafen.swing.table.FlexTable;

/**
 * Table of the accessory state editor, keeping a reference to the panel that owns it.
 */
class StateTable extends FlexTable {

	private static final long serialVersionUID = 1L;

	final AccessoryStateEditorPanel owner;

	StateTable(final AccessoryStateEditorPanel owner, final TableModel model) {
		super(model);
		this.owner = owner;
	}
}
