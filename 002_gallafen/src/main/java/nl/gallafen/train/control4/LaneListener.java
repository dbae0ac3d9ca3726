package nl.gallafen.train.control4;

import nl.gallafen.train.events.SignalAdapter;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

/**
 * Forwards feedback events of a block to the owning {@link SignalBlock}.
 */
class LaneListener extends SignalAdapter {

	final SignalBlock block;
	
	LaneListener(SignalBlock signalBlock) {
		this.block = signalBlock;
	}
	
	@Override
	public void onFilteredStateChanged(RailItem event, TimedState state) {
		// Only positive feedback states count as car events; negative ones are ignored.
		if (state.isPositive()) {
			block.addCarEvent(event);
		}
	}

	@Override
	public void onInfoChanged(RailItem event, FeedbackList feedback) {
		block.handleFeedback(event, feedback);
	}

	/**
	 * Initializes the lane for the given event.
	 * 
	 * @param event the rail event
	 */
	@Override
	public void onSignal(RailItem event) {
		block.initLane(event);
	}

}
