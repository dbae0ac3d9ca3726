package nl.gallafen.train.swing.board;

import nl.gallafen.train.events.Handler2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;

/**
 * Repaints a station item whenever its station reports a change.
 */
class StationItemListener implements Handler2 {

	private final StationItem item;

	StationItemListener(StationItem item) {
		this.item = item;
	}

	@Override
	public void onEvent(Configurable2 source) {
		this.item.invalidate();
	}

	@Override
	public void onEventWith(Configurable2 target, Property property, Object value) {
		this.item.invalidate();
	}
}
