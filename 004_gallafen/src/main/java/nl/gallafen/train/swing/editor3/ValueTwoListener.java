/*
 * Change handler that, only while the editor is editable, sets the route back to the value
 * getRoute reports; otherwise events are ignored.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ValueTwoListener implements ChangeListener {
	final LocomotiveEditor panel;
	
	ValueTwoListener(LocomotiveEditor panel) {
		this.panel = panel;
	}
	
	@Override
	public void stateChanged(ChangeEvent event) {
		if (panel.isEditable()) {
			panel.setRoute(panel.getRoute());
		}
	}
}
