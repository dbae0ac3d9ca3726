/*
 * Models a turnout whose configuration lives in keyed fields: its type, lengths, speed
 * restrictions, occupancy feedbacks, state feedbacks and relay mappings. Reservation and support
 * checks extend the base turnout's checks with the relays mapped to the requested state. A route
 * therefore reserves the turnout and those relays together, or none of them. A change of turnout
 * type rebuilds the initial and current states from their codes and resets the state mapping to
 * the new type's forward mapping. The generic event hook and the value-change hook both lead into
 * onFieldChanged.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.FeedbackCollection;
import nl.gallafen.train.model.FeedbackSlots;
import nl.gallafen.train.model.Lengths;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayMapping;
import nl.gallafen.train.model.StateRelays;
import nl.gallafen.train.model.RelayMappings;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.RestrictionSet;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.TurnoutAccessory;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurnoutSpeed;
import nl.gallafen.util.ImmutableList;

public class TurnoutElement extends AbstractMappedItem implements TrainSettings, TurnoutAccessory {
	
	/**
	 * The constructor stores the defaults with setValue, while the setters below use updateValue.
	 * Speed restrictions start as the type's own restrictions, and the type's forward mapping is
	 * handed to the base class.
	 */
	public TurnoutElement(String name, String desc, TurnoutState ctrl, TurnoutType m) {
		super(name, desc, ctrl, m.getForward());
		setValue(ConfigField.TURNOUT_TYPE, m);
		setValue(ConfigField.LENGTHS, Lengths.EMPTY);
		setValue(ConfigField.SPEEDS, m.getRestrictions());
		setValue(ConfigField.OCCUPANCY_FEEDBACKS, FeedbackCollection.EMPTY);
		setValue(ConfigField.STATE_FEEDBACKS, FeedbackSlots.EMPTY);
		setValue(ConfigField.RELAY_MAPPINGS, RelayMappings.EMPTY);
	}
	
	@Override
	public final ElementType getMeasurementType() {
		return ElementType.TURNOUT;
	}
	
	@Override
	public final Class getStateClass() {
		return TurnoutState.class;
	}

	public final TurnoutType getType() {
		return getFirstSetting();
	}
	
	@Override
	public TurnoutType getTurnoutKind() {
		return getType();
	}

	/**
	 * The shape is the one drawn for the turnout's type; a curved turnout has the shape of its
	 * side and a five-way one that of a three-way turnout.
	 */
	@Override
	public TurnoutShape getVariant() {
		// Curved and five-way types are mapped explicitly. Every other type is looked up by its
		// key, so a type whose key has no matching shape depends on what fromCode returns.
		switch (getType()) {
		case CURVED_LEFT: return TurnoutShape.LEFT;
		case CURVED_RIGHT: return TurnoutShape.RIGHT;
		case FIVE_WAY: return TurnoutShape.THREE_WAY;
		default: return TurnoutShape.fromCode(getType().getKey());
		}
	}

	/**
	 * As the layout file's speed types: fast without restrictions, slow with every state
	 * restricted, standard otherwise.
	 */
	@Override
	public TurnoutSpeed getSubtype() {
		// Only restricted sets are counted. For a type with three states, restrictions on all
		// three give SLOW and restrictions on two give STANDARD.
		RestrictionSet speeds = getThirdSetting();
		if (!speeds.isRestricted()) return TurnoutSpeed.FAST;
		return speeds.getStates().size() == getType().getStates().size() ? TurnoutSpeed.SLOW : TurnoutSpeed.STANDARD;
	}

	/**
	 * The direction of its first address; NONE without an address.
	 */
	@Override
	public AccessoryColor getSecondVariant() {
		Address3 address = getAddresses();
		// Only the first address's state is read; further chained addresses are ignored.
		return address != null ? address.getState() : AccessoryColor.NONE;
	}

	@Override
	public final TurnoutType getFirstSetting() {
		return (TurnoutType) getValue(ConfigField.TURNOUT_TYPE, TurnoutType.class);
	}

	@Override
	public final void setFirstSetting(TurnoutType m) {
		updateValue(ConfigField.TURNOUT_TYPE, m);
	}
	
	@Override
	public final Lengths getSecondSetting() {
		return (Lengths) getValue(ConfigField.LENGTHS, Lengths.class);
	}
	
	@Override
	public final void setSecondSetting(Lengths l) {
		updateValue(ConfigField.LENGTHS, l);
	}
	
	@Override
	public final RestrictionSet getThirdSetting() {
		return (RestrictionSet) getValue(ConfigField.SPEEDS, RestrictionSet.class);
	}

	@Override
	public final void setThirdSetting(RestrictionSet l) {
		updateValue(ConfigField.SPEEDS, l);
	}

	@Override
	public final FeedbackCollection getFourthSetting() {
		return (FeedbackCollection) getValue(ConfigField.OCCUPANCY_FEEDBACKS, FeedbackCollection.class);
	}

	@Override
	public final void setFourthSetting(FeedbackCollection fs) {
		updateValue(ConfigField.OCCUPANCY_FEEDBACKS, fs);
	}
		
	@Override
	public final FeedbackSlots getDataStore() {
		return (FeedbackSlots) getValue(ConfigField.STATE_FEEDBACKS, FeedbackSlots.class);
	}

	@Override
	public final void setDataStore(FeedbackSlots fs) {
		updateValue(ConfigField.STATE_FEEDBACKS, fs);
	}
	
	@Override
	public final boolean contains(State m) {
		// Checks the requested state against the state feedback slots through the base class's
		// hasStateChange.
		return hasStateChange(getDataStore(), m);
	}
	
	@Override
	public final boolean canReserve(State s) {
		// Free only when the turnout itself is free and every relay mapped to the state is
		// free for its mapped state.
		if (super.canReserve(s)) {
			RelayMappings m = getMappings();
			StateRelays r = m.findByState(s);
			if (r != null) {
				for (RelayMapping rm : r) {
					if (!rm.getRelay().canReserve(rm.getState())) return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Same rule as canReserve, but asking whether each mapped relay supports its mapped state. A
	 * state with no mapped relays depends only on the base check.
	 */
	@Override
	public final boolean isSupported(State s) {
		if (super.isSupported(s)) {
			RelayMappings m = getMappings();
			StateRelays r = m.findByState(s);
			if (r != null) {
				for (RelayMapping rm : r) {
					if (!rm.getRelay().isSupported(rm.getState())) return false;
				}
			}
			return true;
		} 
		return false;
	}
	
	/**
	 * The turnout itself is reserved first, and its mapped relays are then reserved in mapping
	 * order. If one fails, the relays reserved so far and the turnout are released, so nothing is
	 * left held when false is returned. A null state reserves only the turnout.
	 */
	@Override
	public final boolean reserve(State m, boolean fixed) {
		if (!super.reserve(m, fixed)) return false;
		StateRelays r = m != null? getMappings().findByState(m): null;
		if (r != null) {
			ImmutableList<Relay> l = ImmutableList.empty();
			for (RelayMapping rm : r) {
				Relay relay = rm.getRelay();
				if (!relay.reserve(rm.getState(), fixed)) {
					// undo the relays applied so far
					l.forEach(TrackElement::release);
					super.release();
					return false;
				}
				l = l.append(relay);
			}
		}
		return true;
	}

	/**
	 * The state is built from the code alone, without looking at the turnout's type.
	 */
	public final TurnoutState getState(int n) {
		return TurnoutState.fromCode(n);
	}

	/**
	 * The relays are found through the state the reservation still holds, so they are released
	 * ahead of the base release. With no mappings, or no reserved state, only the turnout is
	 * released.
	 */
	@Override
	public final boolean release() {
		RelayMappings ms = getMappings();
		if (!ms.isEmpty()) {
			Reservation b = getReservation();
			if (b.hasState()) {
				StateRelays r = ms.findByState(b.getState());
				if (r != null) {
					r.getRelays().forEach(m -> m.getRelay().release());
				}
			}
		}
		return super.release();
	}
	
	@Override
	public final RelayMappings getMappings() {
		return (RelayMappings) getValue(ConfigField.RELAY_MAPPINGS, RelayMappings.class);
	}

	@Override
	public final void setMappings(RelayMappings rms) {
		updateValue(ConfigField.RELAY_MAPPINGS, rms);
	}

	/**
	 * On a type change, the initial and current states are rebuilt from their codes through
	 * getState. The state mapping is set to the new type's forward mapping only after the base
	 * handling has run. Any other field goes straight to the base class.
	 */
	@Override
	protected void onFieldChanged(ConfigField f, Object o) {
		if (f == ConfigField.TURNOUT_TYPE) {
			putValue(ConfigField.INITIAL_STATE, getState(getInitialState().getCode()));
			setCurrentState(getState(getCurrentState().getCode()));
			super.onFieldChanged(f, o);
			putValue(ConfigField.STATE_MAPPING, getFirstSetting().getForward());
		} else super.onFieldChanged(f, o);
	}

	@Override
	public RouteCategory getRouteInfo() {
		return getType();
	}

	@Override
	public State getPartAt(int n) {
		return getState(n);
	}

	@Override
	public DeviceCategory getRight() {
		return getType();
	}
	
	/**
	 * Both hooks cast the key to ConfigField, so a key of any other type throws
	 * ClassCastException.
	 */
	@Override
	protected void handleEvent(Enabled m, Object o) {
		onFieldChanged(((ConfigField) m), o);
	}
	
	@Override
	protected void onValueChanged(StateFlags f, Object v) {
		onFieldChanged(((ConfigField) f), v);
	}
}
