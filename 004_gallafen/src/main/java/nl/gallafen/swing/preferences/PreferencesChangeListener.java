package nl.gallafen.swing.preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Listener to handle tabpane state changes. */
class PreferencesChangeListener implements ChangeListener {
	/** This listener's managing class. */
	final CompositePreferencesPage owner;
	
	/** Create the listener. 
	 * @param owner this listener's managing class. */
	PreferencesChangeListener(final CompositePreferencesPage owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void stateChanged(final ChangeEvent event) {
		// Runs on every selection change of the tab panel, including programmatic ones.
		owner.fireChanged();
	}
}
