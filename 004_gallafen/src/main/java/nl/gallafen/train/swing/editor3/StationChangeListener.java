package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Reloads the station target, ignoring changes raised while the editor is not listening.
 */
class StationChangeListener implements ChangeListener {

	final RouteEditorPanel editor;

	StationChangeListener(final RouteEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public void stateChanged(final ChangeEvent ev) {
		if (editor.isListening()) {
			editor.loadStation();
		}
	}

}
