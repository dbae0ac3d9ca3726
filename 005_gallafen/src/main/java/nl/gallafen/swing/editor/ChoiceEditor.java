package nl.gallafen.swing.editor;

import nl.gallafen.swing.form.field.TextField;

/**
 * Choice is a generic editor for fixed choice values.
 */
public final class ChoiceEditor extends BaseEditor {
	
	private static final long serialVersionUID = 8429136234304005645L;
	private final TextField model;

	public ChoiceEditor() {
		final TextField model = new TextField();
		
		// A double click is needed before editing starts; this is enforced by
		// BaseEditorListener.acceptsClick.
		this.clickCountToStart = 2; // start editing on a double click
		// value is set from the model before the listener is attached, so it starts out equal to
		// the model's value.
		this.value = model.getCurrentValue();
		this.model = model;
		this.listener = new ChoiceEditorListener(this, model);

		// Adding the listener calls onAdded, which calls startEditing on the listener at once.
		model.addListener(listener);
	}
	
	public int getCount() {
		return model.getCount();
	}
	
}
