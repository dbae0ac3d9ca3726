package nl.gallafen.train.route;

import nl.gallafen.train.listener.NodeAdapterBase;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockState;
import nl.gallafen.train.model.ElementChangeEvent;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.PowerState;

/**
 * Forwards block events to the selection tool; changes that can alter the selection or section are
 * deferred with runLater.
 */
class ElementEventAdapter extends NodeAdapterBase {
	final SelectionTool owner;

	ElementEventAdapter(final SelectionTool owner) {
		this.owner = owner;
	}

	@Override
	public void onElementChanged(final Block2 sel) {
		// Any element change drops the block from the selection if it is still selected.
		owner.runLater(() -> owner.clearIfSelected(sel));
	}

	@Override
	public void onElementMoved(final Block2 sel, final ElementChangeEvent ev) {
		owner.runLater(() -> {
			// A moved block may sit in another cell, so the section is looked up again.
			owner.setSection(sel.getCell().getDescribable());
			owner.refreshStatus();
		});
	}

	@Override
	public void onStateChanged(final Block2 sel, final BlockState state) {
		owner.refreshText();
	}

	@Override
	public void onLinkChanged(final Block2 sel, final PowerState ps) {
		owner.refreshText();
	}

	@Override
	public void onElementUpdated(final Block2 sel) {
		owner.refreshStatus();
	}

	@Override
	public void onPropertyChanged(final Block2 sel, final ElementProperty prop, final Object value) {
		// Name, type and station affect the text; active, direction and booster affect the status;
		// other properties are ignored.
		switch (prop) {
		case NAME:
		case TYPE:
		case STATION:
			owner.refreshText();
			break;
		case ACTIVE:
		case DIRECTION:
		case BOOSTER:
			owner.refreshStatus();
			break;
		default:
			break;
		}
	}
}
