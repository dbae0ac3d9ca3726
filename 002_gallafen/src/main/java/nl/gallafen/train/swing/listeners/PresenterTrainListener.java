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
		// All train events are forwarded to the owner's hooks on the EDT.
		this.owner = owner;
	}

	@Override
	public void valueChanged (Configurable mate, StateFlags state, Object arg) {
		// The casts throw ClassCastException if the source is not a Turnout or the flag is not a
		// LaneProperty.
		onHeadDetail((Turnout) mate, (LaneProperty) state, arg);
	}

	/**
	 * A change of car positions is reported through onTrainRemoved. The CarPositionList is not
	 * forwarded.
	 */
	@Override
	public void onEntityChanged (Turnout mate, CarPositionList train) {
		// listener invoker
		if (SwingUtilities.isEventDispatchThread())
			owner.onTrainRemoved(mate);
		else
			SwingUtilities.invokeLater(() -> owner.onTrainRemoved(mate));
	}
	
	@Override
	public void onHeadDetail (Turnout mate, LaneProperty detail, Object arg) {
		// listener invoker
		if (SwingUtilities.isEventDispatchThread())
			owner.onTrainPositioned(mate, detail);
		else
			SwingUtilities.invokeLater(() -> owner.onTrainPositioned(mate, detail));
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
