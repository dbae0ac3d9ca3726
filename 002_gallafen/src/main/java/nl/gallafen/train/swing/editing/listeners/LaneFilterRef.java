package nl.gallafen.train.swing.editing.listeners;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.swing.editing.sets.LaneListModel;

/**
 * Repaints the cars of a lane list when one of them changes or goes away.
 */
public final class LaneFilterRef implements ChangeListener2 {

	private final LaneListModel model;

	public LaneFilterRef(final LaneListModel model) {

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
