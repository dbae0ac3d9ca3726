package nl.gallafen.train.swing.tables;

import java.util.List;

import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateList;
import nl.gallafen.train.model.SwitchRef;
import nl.gallafen.train.model.TrackPart;

/**
 * Represents a route step being edited.
 */
public final class RouteItem {
	/**
	 * Default constructor.
	 */
	public RouteItem() {
		// Starts as a turnout step with no component, so it is invalid and toRoute returns null
		// until one is chosen.
		this(ElementType.TURNOUT, null, AccessoryState.NONE, 0);
	}
	
	/**
	 * Copy constructor.
	 * @param step the route step
	 */
	public RouteItem(RouteStep step) {
		// Takes the step's type, component, state and delay as they are, with no state adjustment.
		this(step.getType(), step.getComponent(), step.getState(), step.getDelay());
	}
	
	/**
	 * Constructor with values.
	 * @param type the type
	 * @param component the component
	 * @param state the state
	 * @param delay the delay
	 */
	public RouteItem(ElementType type, TrackPart component, State state, int delay) {
		this.type = type;
		this.component = component;
		this.state = state;
		this.delay = delay;
	}
	
	/**
	 * Whether valid accessory.
	 * @return <code>true</code> if valid accessory
	 */
	public boolean isValid() {
		// Requires a component and a state that is not locked; state must not be null here.
		return component != null && !state.isLocked();
	}
	
	/**
	 * Get type.
	 * @return type
	 */
	public ElementType getType() {
		return type;
	}

	/**
	 * Set type.
	 * @param type new type
	 * @see #type
	 */
	public void setType(ElementType type) {
		// Changing the type clears the component and resets the state to the new type's default;
		// setting the same type keeps both.
		if (this.type != type) {
			this.type = type;
			this.component = null;
			this.state = type.getDefaultValue();
		}
	}
	
	/**
	 * Get accessory.
	 * @return accessory
	 */
	public TrackPart getComponent() {
		return component;
	}

	/**
	 * Set accessory.
	 * @param component new accessory
	 * @see #component
	 */
	public void setComponent(TrackPart component) {
		// The state is adapted before the component is stored; clearing to null keeps the current
		// state.
		if (this.component != component) {
			if (component != null) {
				adjustState(component);
			}
			this.component = component;
		}
	}

	/*
	 * Adjusts state when component is changed.
	 */
	private void adjustState(TrackPart component) {
		ElementType type = component.getKind();
		StateList typeStates;
		switch (type) {
		case TURNOUT:
			typeStates = ((SwitchRef)component).getStates();
			break;
		case SIGNAL:
			typeStates = ((Signal)component).getStates();
			break;
		case RELAY:
			typeStates = ((ElementRef)component).getStates();
			break;
		case CROSSING:
			typeStates = ((CrossingPart)component).getStates();
			break;
		default:
			typeStates = null;
			break;
		}

		// Types without a state list take their default state; a state already in the list is kept
		// as it is.
		if (typeStates == null) {
			state = type.getDefaultValue();
		} else if (!typeStates.getItems().contains(state)) {
			List<State> items = typeStates.getItems();
			int id = state.getId();

			// try same state
			if (state.isReady()) {
				// Prefers a ready state with the same id as the current one, so a compatible
				// choice survives a component change.
				for (State s : items) {
					if (s.isReady() && s.getId() ==id) {
						state = s;
						return;
					}
				}
			}
			
			// try first state
			state = items.isEmpty() ? type.getDefaultValue() : items.get(0);
		}
	}
	
	/**
	 * Get accessory state.
	 * @return accessory state
	 */
	public State getState() {
		return state;
	}

	/**
	 * Set accessory state.
	 * @param state new accessory state
	 * @see #state
	 */
	public void setState(State state) {
		this.state = state;
	}

	/**
	 * Get delay.
	 * @return the delay
	 */
	public int getDelay() {
		return delay;
	}

	/**
	 * Set the new delay.
	 * @param delay the new delay
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}

	/**
	 * Converts from route item to route. Items that are not valid are filtered out and will return null
	 * instead.
	 * 
	 * @return the new route or <code>null</code>.
	 */
	public RouteStep toRoute() {
		// Invalid items give null, so callers must filter nulls when building a route.
		return isValid() ? new RouteStep(component, state, delay) : null;
	}

	private ElementType type;
	private TrackPart component;
	private State state;
	private int delay;
}
