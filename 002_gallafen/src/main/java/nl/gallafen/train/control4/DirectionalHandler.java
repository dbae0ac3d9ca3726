/*
 * Keeps a train's listener list in step with a listener set: when a (train, listener) pair is
 * added, the listener is registered on the train, and when a pair is removed, it is unregistered.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.BogieListener;
import nl.gallafen.train.model.Train2;

public final class DirectionalHandler extends ListenerSet {

	public DirectionalHandler(final BogieListener value) {
		super(value);
	}

	public void applyForward(final Train2 train, final BogieListener consumer) {
		train.removeListener(consumer);
	}

	public void applyBackward(final Train2 train, final BogieListener consumer) {
		train.addListener(consumer);
	}

	@Override
	public void onAdded(final Object first, final Object second) {
		this.applyBackward((Train2) first, (BogieListener) second);
	}

	@Override
	public void onRemoved(final Object first, final Object second) {
		this.applyForward((Train2) first, (BogieListener) second);
	}
}
