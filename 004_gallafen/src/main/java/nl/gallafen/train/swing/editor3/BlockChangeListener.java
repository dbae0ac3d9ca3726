/*
 * Forwards each change from the block selector to RouteEditorPanel.refreshBlockChoice, but only
 * while the editor reports isListening() as true.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BlockChangeListener implements ChangeListener {

	final RouteEditorPanel editor;

	BlockChangeListener(final RouteEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public void stateChanged(final ChangeEvent ev) {
		if (editor.isListening()) {
			editor.refreshBlockChoice();
		}
	}

}
