/*
 * Recomputes the owner's buttons per row each time the watched component is resized. Other
 * component events are ignored.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {

	final FunctionButtonPanel owner;

	ResizeListener(FunctionButtonPanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		this.owner.updateButtonsPerRow();
	}
}
