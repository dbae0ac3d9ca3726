package nl.gallafen.train.model;

import nl.gallafen.train.handlers.HandlerEvent;
import nl.gallafen.train.listener2.BaseListener;

/**
 * Receives the activity of a state: handler events, state updates and route side events.
 */
public interface ActivityListener extends BaseListener {

	void onHandlerEvent(Turnout state, HandlerEvent event);

	void onStateUpdate(Turnout state, StateUpdate data);

	void onRouteSideEvent(Turnout state, Direction routeSide);
}
