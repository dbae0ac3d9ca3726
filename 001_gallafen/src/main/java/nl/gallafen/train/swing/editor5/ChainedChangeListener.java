/*
 * Passes each change event to the wrapped listener first, then has the owning feedback panel run
 * updateSpeed.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChainedChangeListener implements ChangeListener {
	
	final ChangeListener listener;
	final FeedbackPanel owner;
	
	ChainedChangeListener(FeedbackPanel owner, ChangeListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		this.listener.stateChanged(event);
		this.owner.updateSpeed();
	}
}
