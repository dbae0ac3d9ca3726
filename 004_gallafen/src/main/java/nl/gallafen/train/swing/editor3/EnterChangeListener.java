/*
 * Passes changes in the enter-function step panel to RouteEditorPanel.onEnterFunctionChanged, but
 * only while the editor reports isListening() as true.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EnterChangeListener implements ChangeListener {

	final RouteEditorPanel editor;

	EnterChangeListener(final RouteEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public void stateChanged(final ChangeEvent ev) {
		if (editor.isListening()) {
			editor.onEnterFunctionChanged();
		}
	}

}
