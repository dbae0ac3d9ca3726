/*
 * Passes changes in the wait-function step panel to RouteEditorPanel.onWaitFunctionChanged, but
 * only while the editor reports isListening() as true.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WaitChangeListener implements ChangeListener {

	final RouteEditorPanel editor;

	WaitChangeListener(final RouteEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public void stateChanged(final ChangeEvent ev) {
		if (editor.isListening()) {
			editor.onWaitFunctionChanged();
		}
	}

}
