package nl.gallafen.train.swing.controls.state;

import nl.gallafen.swing.cell.ColumnEditor;
import nl.gallafen.swing.input.ChoiceField;

/**
 * Drop-down of the states of one accessory type; subclasses refill the list when the type
 * changes. The list has no empty entry.
 */
public class TypedStateSelector extends ChoiceField {

	public TypedStateSelector(String label) {
		super(label, null);
	}

	/**
	 * @return a table cell editor that edits with this drop-down, so a table points the selector
	 *         at the accessory of a row before the cell is edited
	 */
	public ColumnEditor getColumn() {
		return new ColumnEditor(getCombo());
	}
}
