/*
 * Change listener on the tab panel that lets the switchboard rewire the palette callback and zoom
 * selector to whichever tab is now selected.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabSelectionListener implements ChangeListener{

	final SwitchboardController		owner;

	TabSelectionListener(SwitchboardController switchboard) {
		owner = switchboard;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		owner.onTabSelectionChanged();
	}

}
