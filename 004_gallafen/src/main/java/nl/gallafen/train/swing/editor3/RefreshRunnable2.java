/*
 * Runnable that rebuilds the listener's panel from the given layout when run, for use on the Swing
 * event thread.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Layout2;

class RefreshRunnable2 implements Runnable {

	final Layout2 model;
	final RefreshingListener listener;

	RefreshRunnable2(final RefreshingListener listener, final Layout2 model) {
		this.listener = listener;
		this.model = model;
	}

	public void run() {
		listener.panel.rebuild(model);
	}

}
