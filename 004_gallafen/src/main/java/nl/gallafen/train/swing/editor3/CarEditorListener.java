/*
 * Address-field callback: each edit marks the owning ControlContext as changed, then makes it
 * re-read and check the address.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.EditorListenerAdapter;

class CarEditorListener extends EditorListenerAdapter {

	
	final ControlContext owner;

	CarEditorListener(final ControlContext ownerFactory) {
		super();
		this.owner=ownerFactory;
	}

	@Override
	public void onChanged(final nl.gallafen.swing.editor.Editor editor) {
		owner.notifyChanged();
		owner.resetAddress();
	}

}
