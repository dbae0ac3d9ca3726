/*
 * Passes changes of the element-type selector to RouteEditorPanel.onTypeChanged, but only while
 * the editor reports isListening() as true.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TypeChangeListener implements ChangeListener {

	final RouteEditorPanel editor;

	TypeChangeListener(final RouteEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public void stateChanged(final ChangeEvent ev) {
		if (editor.isListening()) {
			editor.onTypeChanged();
		}
	}

}
