package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

/**
 * Listens to changes of the locomotive's maximum speed.
 */
class ItemChangeAdapter extends EditorListenerAdapter {

	final LocomotivePanel panel;

	/**
	 * Constructor.
	 *
	 */
	ItemChangeAdapter(final LocomotivePanel panel) {
		this.panel = panel;
	}

	/**
	 * Limits the backward maximum speed to the new maximum.
	 */
	@Override
	public void onChanged(final Editor editor) {
		panel.updateMaxSpeed();
		panel.notifyChanged();
	}
}
