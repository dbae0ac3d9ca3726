package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Changes the speed step of the shown locomotive with the mouse wheel: turning the wheel up
 * raises the step.
 */
class PanelWheelListener implements MouseWheelListener {

	final DistanceTimePanel owner;

	PanelWheelListener(final DistanceTimePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseWheelMoved(final MouseWheelEvent event) {
		if (owner.handleMouseWheel(event)) {
			owner.stepSpeed(-event.getWheelRotation());
		}
	}
}
