package nl.gallafen.train.swing.editor3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tells the route editor when the selected row of the alternatives table settles, by calling
 * onAlternativeSelected once per finished selection change.
 */
class BlockSelectionListener2 implements ListSelectionListener {

	final RouteEditorPanel editor;

	BlockSelectionListener2(final RouteEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public void valueChanged(final ListSelectionEvent ev) {
		// Intermediate events are skipped while the selection is still adjusting, for example
		// during a mouse drag. This listener does not check isListening(), so it also runs while
		// showElement fills the controls.
		if (!ev.getValueIsAdjusting()) {
			editor.onAlternativeSelected();
		}
	}

}
