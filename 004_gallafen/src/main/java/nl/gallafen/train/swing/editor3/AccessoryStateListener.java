package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to changes in turnout type.
 */
class AccessoryStateListener implements ChangeListener {

	final AccessoryEditor2 editor;

	/**
	 * Constructor.
	 *
	 * @param editor the editor
	 */
	AccessoryStateListener(final AccessoryEditor2 editor) {
		this.editor = editor;
	}

	/**
	 * Applies the selected turnout type.
	 */
	@Override
	public void stateChanged(final ChangeEvent event) {
		editor.syncFromModel();
		editor.notifyChanged();
	}
}
