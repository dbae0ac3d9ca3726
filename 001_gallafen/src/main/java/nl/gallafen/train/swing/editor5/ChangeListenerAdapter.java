package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tells the speed panel that its table changed.
 */
class ChangeListenerAdapter implements ChangeListener {

	final SpeedPanel2 owner;

	ChangeListenerAdapter(final SpeedPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		owner.speedsChanged();
	}
}
