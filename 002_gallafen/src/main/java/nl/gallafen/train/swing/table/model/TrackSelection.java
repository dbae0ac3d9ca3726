package nl.gallafen.train.swing.table.model;

import java.util.List;

import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TwinSwitchable;

/**
 * Editable selection of one accessory step: element kind, element, state and index. The state is
 * kept consistent with the kind and element.
 */
public final class TrackSelection {

	private ElementType type;

	private TrackElement element;

	private State state;

	private int index;

	/**
	 * Create a new {@code TrackSelection} object with default values.
	 */
	public TrackSelection() {
		// Starts with no element and state NONE, so isValid() is false until an element and state
		// are set.
		this(ElementType.TURNOUT, null, AccessoryState2.NONE, 0);
	}

	/**
	 * Create a new {@code TrackSelection} object with values
	 * from give {@link AccessoryStep accessory step}.
	 *
	 * @param step the accessory step
	 */
	public TrackSelection(AccessoryStep step) {
		// The step's location is taken as the state and its delay as the index.
		this(step.getKind(), step.getAccessory(), step.getLocation(), step.getDelayMs());
	}

	/**
	 * Create a new {@code TrackSelection} object.
	 *
	 * @param type the type of the switchable
	 * @param element the switchable
	 * @param state the state of the switchable
	 * @param index the index value
	 */
	public TrackSelection(ElementType type, TrackElement element, State state, int index) {
		this.type = type;
		this.element = element;
		this.state = state;
		this.index = index;
	}

	/**
	 * Return whether this selection would make a valid
	 * {@link AccessoryStep accessory step}.
	 *
	 * @return {@code true} if valid, {@code false} otherwise
	 */
	public boolean isValid() {
		// Requires both an element and a state that is not NONE; state must not be null or this
		// throws.
		return element != null && !state.isNone();
	}

	/**
	 * Return the kind of switchable.
	 *
	 * @return the kind of switchable
	 */
	public ElementType getType() {
		return type;
	}

	/**
	 * Set the kind of switchable.
	 *
	 * @param type the kind of switchable
	 */
	public void setType(ElementType type) {
		// Changing the kind drops the element, because it may no longer match, and resets the
		// state to that kind's default.
		if (this.type != type) {
			this.type = type;
			element = null;
			state = type.getDefaultValue();
		}
	}

	/**
	 * Return the switchable.
	 *
	 * @return the switchable
	 */
	public TrackElement getElement() {
		return element;
	}

	/**
	 * Set the switchable.
	 *
	 * @param element the switchable
	 */
	public void setElement(TrackElement element) {
		if (this.element != element) {
			// With a null element the current state is kept unchanged.
			if (element != null) {
				// Runs before the element is stored; it reads only its argument and the current
				// state.
				resolveState(element);
			}
			this.element = element;
		}
	}

	/**
	 * Adjust the state to one supported by the given element: keep it if
	 * supported, else take a supported state with the same value, else the
	 * first supported state, or the default value if there is none.
	 *
	 * @param element the switchable element
	 */
	private void resolveState(TrackElement element) {
		// get the state settings
		ElementType type = element.getMeasurementType();
		// Each element kind keeps its settings in a different class; this cast trusts that
		// getMeasurementType() matches the element's class.
		RouteCategory settings;
		switch (type) {
			case TURNOUT: settings = ((TrainSettings) element).getFirstSetting(); break;
			case SIGNAL: settings = ((Locomotive3) element).getSettings(); break;
			case RELAY: settings = ((Relay) element).getType(); break;
			case CROSSING: settings = ((TwinSwitchable) element).getCrossingType(); break;
			default: settings = null;
			}
		if (settings == null) {
			state = type.getDefaultValue();
		} else {
			// A state the element already supports is kept unchanged.
			if (!settings.getStates().contains(state)) {
				List<State> available = settings.getStates();
				// Matches by numeric value, so an equivalent state from another kind survives.
				// Example: a state with value 2 maps to the available state whose value is 2.
				int intState = state.getCode();
				if (state.isSet()) {
					for (State s : available) {
						if (s.isSet() && s.getCode() == intState) {
							state = s;
							return;
						}
					}
				}
				// With no value match, falls back to the first available state, or the default if
				// the list is empty.
				state = available.isEmpty() ?
					type.getDefaultValue() : available.get(0);
			}
		}
	}

	/**
	 * Return the accessory state of the switchable.
	 *
	 * @return the accessory state of the switchable
	 */
	public State getState() {
		return state;
	}

	/**
	 * Set the accessory state of the switchable.
	 *
	 * @param state the accessory state of the switchable
	 */
	public void setState(State state) {
		this.state = state;
	}

	/**
	 * Return the index value.
	 *
	 * @return the index value
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Set the index value.
	 *
	 * @param index the index value
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Returns null, not a step, while the selection is invalid; callers must check.
	 */
	public AccessoryStep toRecord() {
		return isValid() ? new AccessoryStep(element, state, index) :
			null;
	}
}
