/*
 * Change handler that, only while the editor is editable, sets the train back to the value
 * getTrain reports; otherwise events are ignored.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ValueOneListener implements ChangeListener {
	final LocomotiveEditor panel;
	
	ValueOneListener(LocomotiveEditor panel) {
		this.panel = panel;
	}
	
	@Override
	public void stateChanged(ChangeEvent event) {
		if (panel.isEditable()) {
			panel.setTrain(panel.getTrain());
		}
	}
}
