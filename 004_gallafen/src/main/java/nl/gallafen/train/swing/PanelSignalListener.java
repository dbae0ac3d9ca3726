/*
 * Observer on each module that repaints only the affected column of that module's row when a
 * position changes or an item is placed; the reported color is not used.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.ObservableItems;
import nl.gallafen.train.swing.dispatch.EdtPositionListener;

class PanelSignalListener extends EdtPositionListener {
	final AddressPanel panel;

	PanelSignalListener(AddressPanel panel) {
		this.panel = panel;
	}

	@Override
	protected void onPosition(ObservableItems module, int address, AccessoryColor state) {
		panel.repaintModule(module, address);
	}

	@Override
	protected void onPlacement(ObservableItems module, int address) {
		panel.repaintModule(module, address);
	}
}
