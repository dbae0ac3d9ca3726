package nl.gallafen.train.swing;

import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.listener2.CounterListener;
import nl.gallafen.train.model.State;

/**
 * Draws the accessory monitor again when a counter or a value of its model changes.
 */
class SwitchboardCounterListener implements CounterListener {
	final AccessoryGridPanel owner;

	SwitchboardCounterListener(final AccessoryGridPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onCounted(final AccessoryStore c, final int n, final State t) {
		owner.repaint();
	}

	@Override
	public void onValueChanged(final Object object, final int value) {
		owner.repaint();
	}
}
