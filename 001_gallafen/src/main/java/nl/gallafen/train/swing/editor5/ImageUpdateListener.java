package nl.gallafen.train.swing.editor5;

import nl.gallafen.file.FileLocation;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.device.FileDevice;
import nl.gallafen.train.listener2.SignalAdapter;

/** Forwards image updates of the image store to the image panel. */
class ImageUpdateListener extends SignalAdapter {

	final ImagePanel panel;

	ImageUpdateListener(final ImagePanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAspectChanged(final FileDevice model, final FileLocation key, final Object extra) {
		// Store signals may arrive off the event thread, so the panel update is deferred to the
		// Swing thread.
		SwingUtil.invokeLater(() -> panel.updateImage(key, extra));
	}
}
