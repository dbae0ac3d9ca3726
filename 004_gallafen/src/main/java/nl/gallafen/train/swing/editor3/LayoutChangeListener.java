package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to changes of the locomotive's decoder type.
 */
class LayoutChangeListener implements ChangeListener {

	final LocomotivePanel panel;

	/**
	 * Constructor.
	 *
	 */
	LayoutChangeListener(final LocomotivePanel panel) {
		this.panel = panel;
	}

	/**
	 * Applies the selected decoder.
	 */
	@Override
	public void stateChanged(final ChangeEvent event) {
		panel.updateFromDecoder();
		panel.notifyChanged();
	}
}
