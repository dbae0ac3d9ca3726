/*
 * Passes changes in the leave-function step panel to RouteEditorPanel.onLeaveFunctionChanged, but
 * only while the editor reports isListening() as true.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LeaveChangeListener implements ChangeListener {

	final RouteEditorPanel editor;

	LeaveChangeListener(final RouteEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public void stateChanged(final ChangeEvent ev) {
		if (editor.isListening()) {
			editor.onLeaveFunctionChanged();
		}
	}

}
