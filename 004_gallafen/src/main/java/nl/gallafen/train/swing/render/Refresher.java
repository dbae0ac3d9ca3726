/*
 * Detaches a part from a signal on the event thread, but only if the part still monitors that same
 * signal when the task runs.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.Signal;

class Refresher implements Runnable {

	final ElementListener listener;

	final Signal element;

	Refresher(final ElementListener owner, final Signal element) {
		this.listener = owner;
		this.element = element;
	}

	public void run() {
		if (listener.owner.getTarget() == element) {
			listener.owner.setTarget(null);
			listener.owner.refresh();
		}
	}

}
