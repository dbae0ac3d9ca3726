package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

/**
 * Forwards editor changes to the owning panel.
 * 
 * 
 */
class OwnerActionHandler extends EditorListenerAdapter {

	/** The owner of this handler. */
	final ActionablePanel owner;

	/**
	 * Creates an owner-aware action handler.
	 * 
	 * @param owner
	 *            The panel to notify.
	 */
	OwnerActionHandler(ActionablePanel owner) {
		this.owner = owner;
	}

	/**
	 * Invoked when an editor has changed its internal value. Notifies the owner
	 * of the change.
	 * 
	 * @param editor
	 *            The editor that has been updated.
	 */
	@Override
	public void onChanged(Editor editor) {
		// Goes through notifyChanged, so edits are dropped while the owner is suspended.
		this.owner.notifyChanged();
	}
}
