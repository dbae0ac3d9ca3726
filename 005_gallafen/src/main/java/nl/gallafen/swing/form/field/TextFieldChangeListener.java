/*
 * Document listener that forwards each change to its owning TextField's checkChanged, used when
 * that field reports changes while typing.
 */
package nl.gallafen.swing.form.field;

import javax.swing.event.DocumentEvent;

import nl.gallafen.swing.mouse.DocumentChangeListener;

class TextFieldChangeListener implements DocumentChangeListener {
	final TextField owner;

    //region constructors
    TextFieldChangeListener(TextField owner) {
		this.owner = owner;
	}
    //endregion

	@Override
	public void onDocumentChange(DocumentEvent e) {
		// The owner's baseline check decides whether this edit is reported.
		this.owner.checkChanged();
	}
}
