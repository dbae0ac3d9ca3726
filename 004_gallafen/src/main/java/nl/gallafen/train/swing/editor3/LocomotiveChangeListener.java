/*
 * Listens to BlockPanel2's locomotive selector. It re-applies the chosen locomotive, which updates
 * the direction buttons, and presets the direction from LayoutUtils.getTurnDirection when a
 * locomotive is chosen.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.layout.LayoutUtils;

class LocomotiveChangeListener implements ChangeListener {

	final BlockPanel2 panel;

	LocomotiveChangeListener(final BlockPanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		final Locomotive2 train = panel.getTrain();
		panel.setLocomotive(train);
		if (train != null) {
			panel.setDirection(LayoutUtils.getTurnDirection(train));
		}
	}
}
