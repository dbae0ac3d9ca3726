/*
 * Task that reports pulse activation: handle casts each object it receives to RouteDecoderListener
 * and calls onSequenceActivated with the stored pulse.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.RouteDecoderListener;
import nl.gallafen.train.model.ItemTask;

class PulseDispatcher extends ItemTask {

	final AbstractPulse pulse;

	PulseDispatcher(final AbstractPulse pulse, final ImmutableSet items) {
		super(items);
		this.pulse = pulse;
	}

	protected void dispatchUpdate(final RouteDecoderListener listener) {
		listener.onSequenceActivated(pulse);
	}

	@Override
	protected void handle(final Object o) {
		dispatchUpdate(RouteDecoderListener.class.cast(o));
	}

}
