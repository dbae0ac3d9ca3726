/*
 * Forwards a change of the relay options selector to its AccessoryPanel2, first applying the new
 * mode and then notifying the panel's listeners.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OptionsChangeListener implements ChangeListener {
	final AccessoryPanel2 panel;

	OptionsChangeListener(AccessoryPanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		panel.onOptionsChanged();
		panel.notifyChanged();
	}

}
