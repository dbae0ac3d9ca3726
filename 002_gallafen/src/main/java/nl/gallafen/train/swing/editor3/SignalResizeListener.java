package nl.gallafen.train.swing.editor3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Fits the icon and text of a signal display to its label whenever the label changes size.
 */
class SignalResizeListener extends ComponentAdapter {

	final SignalDisplay owner;

	SignalResizeListener(SignalDisplay owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		this.owner.resize();
	}
}
