package nl.gallafen.train.swing;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.control.Grid;
import nl.gallafen.train.listener2.PointListener;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrackPartProperty;

/**
 * Keeps the accessory monitor up to date with the track parts: a part that enters is scrolled
 * into view, any other change draws the monitor again.
 */
class SwitchboardPointListener implements PointListener {
	final AccessoryGridPanel owner;

	SwitchboardPointListener(final AccessoryGridPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onPointGrid(final Grid grid, final int posX, final int posY, final int posZ) {
	}

	@Override
	public void onPointTick(final ItemProvider itemProvider) {
		owner.repaint();
	}

	@Override
	public void onPointEnter(final ItemProvider itemProvider, final TrackPart trackPart) {
		// Listener callbacks may arrive off the event thread, so the scrolling is posted to it.
		SwingUtil.invokeLater(() -> owner.addItems(trackPart));
	}

	@Override
	public void onPointWithData(final ItemProvider itemProvider, final TrackPart trackPart,
			final TrackPartProperty propertyKey, final Object value) {
		owner.repaint();
	}

	@Override
	public void onPointReset(final ItemProvider itemProvider) {
		owner.repaint();
	}

	@Override
	public void onPointLeave(final ItemProvider itemProvider, final TrackPart trackPart) {
		owner.repaint();
	}
}
