/*
 * Relays accessory store segment events to two abstract handlers on the Swing event dispatch
 * thread. Each event runs its handler at once when it arrives on the EDT and is queued with
 * invokeLater otherwise, so a handler may run after the notifying call has returned.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SegmentListener;
import nl.gallafen.train.model.State;
import nl.gallafen.train.control4.AccessoryStore;

/**
 * Accessory store listener base that runs its handlers on the EDT.
 */
public abstract class EdtIndexedListenerBase implements SegmentListener {

	protected abstract void handleIndex (AccessoryStore parent, int index);

	protected abstract void handleState (AccessoryStore parent, int index, State state);


	/**
	 * Forwards an index event to handleIndex on the EDT.
	 */
	public final void dispatchIndex (AccessoryStore parent, int index) {
		// Off the EDT the index is captured and handleIndex runs later, in the order tasks were
		// queued.
		if (SwingUtilities.isEventDispatchThread())
			handleIndex(parent, index);
		else
			SwingUtilities.invokeLater(() -> handleIndex(parent, index));
	}


	@Override
	public void onSegmentChanged (AccessoryStore source, int index) {
		dispatchIndex(source, index);
	}

	@Override
	public final void onSegment (AccessoryStore mangler, int index, State state) {
		if (SwingUtilities.isEventDispatchThread())
			handleState(mangler, index, state);
		else
			SwingUtilities.invokeLater(() -> handleState(mangler, index, state));		
	}
}
