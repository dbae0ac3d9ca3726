/*
 * Reacts to modules being added to or removed from the manager. A new module gets the panel's
 * position observer, then grows the row count if the manager reports more modules, or else
 * repaints that module's row. A removed module loses the observer, and the count shrinks only when
 * exactly one module disappeared and at least one remains.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.events.PointListener;
import nl.gallafen.train.layout.AccessoryModuleManager;
import nl.gallafen.train.model.ObservableItems;
import nl.gallafen.train.swing.dispatch.EdtBlockListener2;

class ModuleCountListener extends EdtBlockListener2 {
	final AddressPanel panel;
	final PointListener observer;

	ModuleCountListener(AddressPanel panel, PointListener observer) {
		this.panel = panel;
		this.observer = observer;
	}

	@Override
	protected void onBlock(AccessoryModuleManager source, ObservableItems module) {
		int count = source.getCount();

		module.addObserver(observer);

		if (count > panel.getModuleCount()) {
			panel.setModuleCount(count);
		} else {
			panel.repaintModule(module, -1);
		}
	}

	@Override
	protected void onUnblock(AccessoryModuleManager source, ObservableItems module) {
		int count = source.getCount();

		module.removeObserver(observer);

		if (count >= 1 && count == panel.getModuleCount() - 1) {
			panel.setModuleCount(count);
		}
	}
}
