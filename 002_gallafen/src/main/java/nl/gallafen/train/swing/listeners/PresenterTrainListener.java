/*
 * Listens to the selected train and forwards its events to hooks of the owning
 * TrainSelectionHandler on the Swing event dispatch thread, running them directly on the EDT and
 * through invokeLater otherwise.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.HeadAdapter;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;

/** 
 * Train Adapter for EDT Updates.
 */
class PresenterTrainListener extends HeadAdapter  {
	final TrainSelectionHandler owner;
	
	PresenterTrainListener (TrainSelectionHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void valueChanged (Configurable source, StateFlags property, Object value) {
		// Generic value changes are cast to Turnout and LaneProperty and routed through
		// onHeadDetail, so they reach onTrainPositioned; other types throw ClassCastException.
		onHeadDetail((Turnout) source, (LaneProperty) property, value);
	}

	/**
	 * The car position list is not passed on; onTrainRemoved receives only the train.
	 */
	@Override
	public void onEntityChanged (Turnout lane, CarPositionList train) {
		// listener invoker
		if (SwingUtilities.isEventDispatchThread())
			owner.onTrainRemoved(lane);
		else
			SwingUtilities.invokeLater(() -> owner.onTrainRemoved(lane));
	}
	
	@Override
	public void onHeadDetail (Turnout lane, LaneProperty detail, Object value) {
		// listener invoker
		if (SwingUtilities.isEventDispatchThread())
			owner.onTrainPositioned(lane, detail);
		else
			SwingUtilities.invokeLater(() -> owner.onTrainPositioned(lane, detail));
	}

	@Override
	public void onSideChanged (Turnout track, TrackSide side) {
		// listener invoker
		if (SwingUtilities.isEventDispatchThread())
			owner.onTrainRouted(track, side);
		else
			SwingUtilities.invokeLater(() -> owner.onTrainRouted(track, side));
	}
}
