package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Refreshes the image panel when its file field changes. */
class ImageStateListener implements ChangeListener {

	/**
	 * Bridges file field changes to refreshImage.
	 */
	final ImagePanel panel;

    ImageStateListener(final ImagePanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		panel.refreshImage();
	}
}
