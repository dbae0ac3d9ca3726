package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

/**
 * Listens to changes of the locomotive's address.
 */
class ThrottleAdapter extends EditorListenerAdapter {

	final LocomotivePanel panel;

	/**
	 * Constructor.
	 *
	 */
	ThrottleAdapter(final LocomotivePanel panel) {
		this.panel = panel;
	}

	/**
	 * Checks and takes over the new address.
	 */
	@Override
	public void onChanged(final Editor editor) {
		panel.reloadAddress();
	}
}
