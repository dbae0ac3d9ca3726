/*
 * Moves values between a DecoderItem cell and the text field. A used item with a rule shows its
 * type's text for that rule, and any other item clears the field. The edited value is read back
 * from the field.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.field.TextField;
import nl.gallafen.swing.menu.CellEditorModel;
import nl.gallafen.train.model.DecoderType;

class NumberCellEditorModel extends CellEditorModel {

	final TextField editor;
	final NumberCellEditor owner;

	NumberCellEditorModel(final NumberCellEditor owner, final TextField field) {
		super(owner);
		this.owner = owner;
		this.editor = field;
	}

	@Override
	public void setEditorValue(final Object value) {
		// A value that is not a DecoderItem leaves the field as it was.
		if (value instanceof DecoderItem) {
			final DecoderItem item = (DecoderItem) value;
			if (item.isUsed() && item.hasRule()) {
				final DecoderType type = item.getType();
				final int rule = item.getRule();
				editor.setText(type.getText(rule));
			} else {
				editor.clear();
			}
		}
	}

	@Override
	public Object getEditorValue() {
		return editor.getValue();
	}
}
