package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

/**
 * Listens to changes of the locomotive's function address.
 */
class DirectionAdapter extends EditorListenerAdapter {

	final LocomotivePanel panel;

	/**
	 * Constructor.
	 *
	 */
	DirectionAdapter(final LocomotivePanel panel) {
		this.panel = panel;
	}

	/**
	 * Checks and takes over the new function address.
	 */
	@Override
	public void onChanged(final Editor editor) {
		panel.reloadFunction();
	}
}
