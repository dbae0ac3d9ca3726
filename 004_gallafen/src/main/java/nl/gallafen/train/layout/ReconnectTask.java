/*
 * Runs after the delay set by FeedbackInterfaceHandler. If the interface's progress is still
 * complete, it resets the progress to UNSET; the connection itself is left untouched.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.Progress;
import nl.gallafen.train.control.Connection2;

class ReconnectTask implements Runnable {
	final Connection2 iface;
	final FeedbackInterfaceHandler handler;
	
	ReconnectTask(final FeedbackInterfaceHandler handler, final Connection2 iface) {
		this.handler = handler;
		this.iface = iface;
	}

	/**
	 * {@inheritDoc}
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if(this.iface.getProgress().isComplete()) {
			this.iface.setProgress(Progress.UNSET);
		}
	}
}
