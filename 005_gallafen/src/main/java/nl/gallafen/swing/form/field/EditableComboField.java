/*
 * Combo field that starts editable over an empty model, so its value is the text typed into the
 * editor, which defaults to empty.
 */
package nl.gallafen.swing.form.field;

import javax.swing.DefaultComboBoxModel;

import nl.gallafen.util.Preconditions;

public final class EditableComboField extends ComboField {
	public EditableComboField() {
		this("");
	}
	
	public EditableComboField(String initialValue) {
		super(new DefaultComboBoxModel<>(), initialValue);
        Preconditions.checkNotNull(initialValue, "defaultValue");
        this.setEditableValue(initialValue);
	}

    @Override
	protected void notifyRemoved() {
        checkChanged();
        super.notifyRemoved();
	}
}
