/*
 * Passes table selection changes on to AbstractItemPanel.onSelectionChanged.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener3 implements ListSelectionListener {

	final AbstractItemPanel panel;
	
	SelectionListener3(final AbstractItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		// Events fired while the selection is still adjusting are skipped, so the panel reacts
		// once per settled selection.
		if (!e.getValueIsAdjusting()) {
			panel.onSelectionChanged();
		}
	}
}
