package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

/**
 * Follows the default protocol box: the function selector is reset to match it, and the change
 * counts as an edit of the owning panel.
 */
class UseDefaultProtocolListener extends EditorListenerAdapter {

	/** The owner of this handler. */
	final AccessoryPanel3 owner;

	UseDefaultProtocolListener(AccessoryPanel3 owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged(Editor editor) {
		this.owner.resetFunction();
		this.owner.notifyChanged();
	}
}
