/*
 * Passes edits of the critical checkbox to RouteEditorPanel.onCriticalChanged, but only while the
 * editor reports isListening() as true.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class CriticalListener extends EditorListenerAdapter {

	final RouteEditorPanel editor;

	CriticalListener(final RouteEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public void onChanged(final Editor source) {
		if (editor.isListening()) {
			editor.onCriticalChanged();
		}
	}

}
