/*
 * List selection listener that calls onElementSelected on its owner only once a selection change
 * has settled, not while it is still adjusting.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionRefresher implements ListSelectionListener {

	final RouteEditorPanel owner;
	SelectionRefresher(RouteEditorPanel owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			this.owner.onElementSelected();
		}
	}

}
