package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;

/**
 * One step of a route: the accessory, the state it is set to and the delay before the next step.
 */
public final class RouteStep {

	private final TrackPart component;
	private final State state;
	private final int delay;

	/**
	 * Constructor with values.
	 * @param component the accessory
	 */
	public RouteStep(TrackPart component, State state, int delay) {
		this.component = component;
		this.state = state;
		this.delay = delay;
	}

	/**
	 * Get type: the kind of the accessory.
	 * @return type
	 */
	public ElementType getType() {
		return component.getKind();
	}

	public TrackPart getComponent() {
		return component;
	}

	public State getState() {
		return state;
	}

	public int getDelay() {
		return delay;
	}
}
