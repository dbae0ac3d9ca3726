/*
 * Moves values between an ItemRow and the editor's text field. setValue writes the row's edited
 * value as edit text for its item type, or clears the field when the row has no value, and
 * getValue returns the field's value. A value that is not an ItemRow leaves the field unchanged.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.editor.EditorDelegateBase;
import nl.gallafen.swing.field.TextField;
import nl.gallafen.train.model.ItemType;

class ValueEditorDelegate extends EditorDelegateBase {
	final TextField editor;
	final ValueEditor2 owner;

	ValueEditorDelegate(ValueEditor2 owner, TextField editor) {
		super(owner);
		this.owner = owner;
		this.editor = editor;
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof ItemRow) {
			final ItemRow item = (ItemRow) value;

			if (item.hasValue()) {
				final ItemType type = item.getItemType();
				final int labelValue = item.getEditedValue();

				editor.setText(type.toEditText(labelValue));
			} else {
				editor.clear();
			}
		}
	}

	@Override
	public Object getValue() {
		return editor.getValue();
	}


}
