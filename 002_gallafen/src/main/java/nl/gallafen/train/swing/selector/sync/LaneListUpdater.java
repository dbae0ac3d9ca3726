package nl.gallafen.train.swing.selector.sync;

import java.util.function.Consumer;

import nl.gallafen.train.handlers.HandlerEvent;
import nl.gallafen.train.listener2.AbstractEventAdapter;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.StateData;
import nl.gallafen.train.model.StateUpdate;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.lists.models.LaneListModel;

/**
 * Listens to the lanes of the layout on behalf of a lane list model, and tells the change handler
 * of every lane that changed.
 */
public class LaneListUpdater extends AbstractEventAdapter {

	private final LaneListModel model;
	private Consumer<Turnout> changeHandler;

	public LaneListUpdater(LaneListModel model) {
		this.model = model;
	}

	/**
	 * @return the lane list model the lanes are shown in
	 */
	public LaneListModel getModel() {
		return model;
	}

	/**
	 * Sets the handler told of each lane that changed; null tells nobody.
	 */
	public void setChangeHandler(Consumer<Turnout> handler) {
		this.changeHandler = handler;
	}

	private void laneChanged(Turnout lane) {
		if (changeHandler != null) {
			changeHandler.accept(lane);
		}
	}

	@Override
	public void onEventWithData(Turnout lane, StateData key, Object value) {
		laneChanged(lane);
	}

	@Override
	public void onEventStart(Turnout lane) {
		laneChanged(lane);
	}

	@Override
	public void onHandlerEvent(Turnout lane, HandlerEvent event) {
		laneChanged(lane);
	}

	@Override
	public void onStateUpdate(Turnout lane, StateUpdate data) {
		laneChanged(lane);
	}

	@Override
	public void onRouteSideEvent(Turnout lane, Direction routeSide) {
		laneChanged(lane);
	}
}
