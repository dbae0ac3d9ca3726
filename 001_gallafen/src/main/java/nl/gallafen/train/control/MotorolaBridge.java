/*
 * Adapts the Motorola encoder so every message it sends is queued on the shared MessageScheduler
 * instead of being written out directly.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.motorola.MotorolaEncoder;
import nl.gallafen.train.motorola.MotorolaMessage;

class MotorolaBridge extends MotorolaEncoder {
	final MessageScheduler scheduler;
	final ProtocolRouter router;

	MotorolaBridge(ProtocolRouter router, MessageScheduler scheduler) {
		this.router = router;
		this.scheduler = scheduler;
	}

	@Override
	public void send(MotorolaMessage message) {
		// Queued by priority; when sent from the normal queue, a withAddress variant joins the
		// Motorola refresh schedule.
		scheduler.enqueue(message);
	}
}
