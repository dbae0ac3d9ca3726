/*
 * Adapts the DCC driver so that each message it dispatches goes to the shared MessageScheduler and
 * its sender thread, not straight to the wire.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.control.dcc.DccDriver;
import nl.gallafen.train.control.dcc.DccMessage;
import nl.gallafen.train.control.dcc.DccSettings;

class DccBridge extends DccDriver {
	final MessageScheduler scheduler;
	final ProtocolRouter router;

	DccBridge(ProtocolRouter router, DccSettings settings, MessageScheduler scheduler) {
		super(settings);
		this.router = router;
		this.scheduler = scheduler;
	}

	@Override
	public void dispatch(DccMessage message) {
		// The scheduler files the message by its priority status; a non-priority DCC message also
		// joins the DCC refresh schedule once sent.
		scheduler.enqueue(message);
	}

}
