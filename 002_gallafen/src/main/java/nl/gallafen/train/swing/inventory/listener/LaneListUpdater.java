package nl.gallafen.train.swing.inventory.listener;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.swing.lists.models.LaneListModel;

/**
 * Repaints the lanes of a lane list when one of them changes or goes away. It is added to the lane
 * visitor as its listener.
 */
public final class LaneListUpdater implements ChangeListener2, Listener {

	private final LaneListModel model;

	public LaneListUpdater( final LaneListModel model ) {

		this.model = model;
	}

	@Override
	public void valueChanged( final Configurable source, final StateFlags key, final Object value ) {

		this.model.refreshAll();
	}

	@Override
	public void disposed( final Configurable source ) {

		this.model.refreshAll();
	}
}
