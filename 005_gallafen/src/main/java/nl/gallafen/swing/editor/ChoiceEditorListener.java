package nl.gallafen.swing.editor;

import nl.gallafen.swing.form.field.TextField;

class ChoiceEditorListener extends BaseEditorListener {

	final TextField model;
	final ChoiceEditor owner;

	ChoiceEditorListener(ChoiceEditor editor, TextField model) {
		super(editor);
		this.owner = editor;
		this.model = model;
	}

	@Override
	public void setValue(Object val) {
		// A String updates the model; any other value, including null, resets the model instead.
		if (val instanceof String) {
			String stringValue = (String)val;
			model.updateValue(stringValue);
		} else {
			model.resetToValue();
		}
	}

	@Override
	public Object getValue() {
		// The value is read from the model, not from the value field inherited from
		// BaseEditorListener.
		return model.getCurrentValue();
	}
	
}
