/*
 * Re-evaluates the editor's apply and reset buttons on every change event from the detail form.
 */
package nl.gallafen.train.swing.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SelectionChangeListener implements ChangeListener {
	final AbstractItemEditor outer;

	SelectionChangeListener(AbstractItemEditor outer) {
		this.outer = outer;
	}

	public void stateChanged(ChangeEvent event) {
		outer.updateApplyState();
	}
}
